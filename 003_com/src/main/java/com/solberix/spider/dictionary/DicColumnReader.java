package com.solberix.spider.dictionary;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads the dictionary of a column: the value of each group index, and the sort order of the
 * groups. Closing it releases what it reads from.
 */
public interface DicColumnReader extends Closeable {

    /**
     * The stored value of the group, whatever its type.
     */
    Object readData(int groupIndex);

    boolean readBool(int groupIndex);

    int readInt(int groupIndex);

    long readLong(int groupIndex);

    float readFloat(int groupIndex);

    double readDouble(int groupIndex);

    /**
     * The bytes of a string value.
     */
    byte[] readBytes(int groupIndex);

    /**
     * For each position in sorted order, the group index found there.
     */
    int[] readOrders() throws IOException;
}
