/*
 * Read-only, index-based access to the columns of one row. isNullAt tells whether a column holds
 * no value, since the primitive getters cannot return null.
 */
package com.fr.dp.etl.spark.row;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public interface SparkRow {
    boolean isNullAt(int index);

    String getString(int index);

    Timestamp getTimestamp(int index);

    long getLong(int index);

    int getInt(int index);

    double getDouble(int index);

    float getFloat(int index);

    Date getDate(int index);

    short getShort(int index);

    boolean getBoolean(int index);

    byte getByte(int index);

    byte[] getBinary(int index);

    /**
     * The caller supplies the precision and scale the decimal is read with.
     */
    BigDecimal getDecimal(int index, int precision, int scale);
}
