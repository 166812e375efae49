/*
 * Typed entry points for adding values to a dictionary, with one put overload per supported value
 * type, each returning an int, plus clear to empty it.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface DictionaryWriter {
    int put(boolean value);

    int put(int value);

    int put(long value);

    int put(float value);

    int put(double value);

    int put(String value);

    int put(UTF8String value);

    int put(Slice value);

    int put(Date value);

    int put(Time value);

    int put(Timestamp value);

    void clear();
}
