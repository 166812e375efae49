/*
 * Forward-only cursor over merged rows: next() moves to the following row and returns false when
 * none is left, and the typed getters read one column of the current row.
 */
package com.solberix.direct.impl.model.merge;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface DataModelResultSet {
    boolean next();

    boolean getBoolean(int column);

    int getInt(int column);

    long getLong(int column);

    float getFloat(int column);

    double getDouble(int column);

    String getString(int column);

    Date getDate(int column);

    Time getTime(int column);

    Timestamp getTimestamp(int column);

    Object getObject(int column);
}
