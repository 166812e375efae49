/*
 * Defines a single-column writer that can also be read back through DataBuf. The write methods
 * take no row index, so values land in the order the calls are made, with writeNull and writeErr
 * taking the place of a value. reset clears the builder so it can be used again.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 用于单列数据的聚合
 */

public interface DataBufBuilder extends DataBuf {

    void writeNull();

    void writeErr(byte errorCode);

    void writeBit0();//a bit with int value of 0,

    void writeBit1();//a bit with int value of 1

    void writeByte(byte i);

    void writeBool(boolean bool);

    void writeShort(short s);

    void writeInt(int i);

    void writeFloat(float f);

    void writeLong(long l);

    void writeDouble(double d);

    void writeString(String str);

    void writeSlice(Slice slice);

    void writeTime(Time time);

    void writeDate(Date date);

    void writeTimestamp(Timestamp datetime);

    void writeCellBytes(byte[] bytes);

    void writeArray(DataColumn subColumn);

    /**
     * A null string becomes writeNull and any other string goes through writeSlice, so
     * implementations only need those two.
     */
    default void writeUTF8String(UTF8String string) {
        if (string == null) {
            writeNull();
        } else {
            writeSlice(string.toSlice());
        }
    }

    void reset();
}
