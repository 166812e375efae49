/*
 * Declares typed reads of one dictionary entry by its group index, its position in the dictionary.
 * Implementations convert from the stored type or throw UnsupportedOperationException.
 */
package com.lorbenex.spider.column.tabledic.getter;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface TableDicDataGetter extends Serializable {

    boolean getBoolean(int groupIndex);

    long getLong(int groupIndex);

    int getInt(int groupIndex);

    double getDouble(int groupIndex);

    String getString(int groupIndex);

    byte[] getBytes(int groupIndex);

    float getFloat(int groupIndex);

    Object getObject(int groupIndex);

    Time getTime(int groupIndex);

    Date getDate(int groupIndex);

    Timestamp getTimestamp(int groupIndex);

    byte getByte(int groupIndex);
}
