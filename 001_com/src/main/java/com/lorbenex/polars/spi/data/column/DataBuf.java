/*
 * Defines read access to column data by row index: typed getters, an array getter for nested
 * columns, and a null check. Error-state access comes from SupportError.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface DataBuf extends SupportError {

    boolean getBit(int i);

    boolean getBoolean(int i);

    byte getByte(int row);

    /**
     * @return int / decimal unscaled / stringDictionary code
     */
    int getInt(int i);

    double getDouble(int i);

    long getLong(int i);

    float getFloat(int i);

    /**
     * col type must be ARRAY
     */

    DataColumn getArray(int i);

    String getString(int i);

    Slice getSlice(int i);

    /**
     * The default builds the UTF8String from getSlice, so an implementation only has to supply
     * slices.
     */
    default UTF8String getUTF8String(int i) {
        return UTF8String.fromSlice(getSlice(i));
    }

    Date getDate(int i);

    Time getTime(int i);

    Timestamp getTimestamp(int i);

    boolean isNull(int i);
}
