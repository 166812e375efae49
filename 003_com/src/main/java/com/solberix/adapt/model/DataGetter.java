/*
 * Typed read access by row index over a single cached column; each implementation answers the
 * reads that fit its stored type.
 */
package com.solberix.adapt.model;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface DataGetter extends Serializable {
    boolean getBoolean(int index);

    long getLong(int index);

    int getInt(int index);

    double getDouble(int index);

    String getString(int index);

    float getFloat(int index);

    Object getObject(int index);

    Time getTime(int index);

    Date getDate(int index);

    Timestamp getTimestamp(int index);
}
