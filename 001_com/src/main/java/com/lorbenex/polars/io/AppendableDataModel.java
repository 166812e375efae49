/*
 * Adds typed writes to DataModel: each takes a column ID and one value of boolean, int, long,
 * float, double, String or SQL date, time or timestamp type.
 */
package com.lorbenex.polars.io;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface AppendableDataModel extends DataModel {

    void writeBool(int columnID, boolean data);

    void writeInt(int columnID, int data);

    void writeLong(int columnID, long data);

    void writeFloat(int columnID, float dat);

    void writeDouble(int columnID, double data);

    void writeString(int columnID, String data);

    void writeDate(int columnID, Date data);

    void writeTime(int columnID, Time data);

    void writeTimestamp(int columnID, Timestamp data);
}
