/*
 * Wraps a byte array with a logical length so one buffer can be reused for data of varying size;
 * toArray copies only the first length bytes.
 */
package com.lorbenex.polars.tools;

public class ByteSlice {
    private byte[] data;
    private int length;
    private int capacity;

    public ByteSlice(byte[] data) {
        this.data = data;
        this.length = data.length;
        this.capacity = this.length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Only grows the buffer: a capacity at or below the current one changes nothing, while a
     * larger one swaps in a new zeroed array and drops the old contents.
     */
    public void resetData(int capacity) {
        if (capacity > this.capacity) {
            data = new byte[capacity];
            this.length = capacity;
            this.capacity = capacity;
        }
    }

    public byte[] toArray() {
        byte[] r = new byte[length];
        System.arraycopy(data, 0, r, 0, this.length);
        return r;
    }
}
