/*
 * Appends primitive values and bytes at a growing write position in a Slice. Before each write it
 * enlarges the Slice through Slices.ensureSize and keeps the reference that call returns. size is
 * both the next write offset and the logical length, while the Slice's own length is its capacity
 * and may be larger. build returns a slice of the first size bytes, and the get methods read at
 * absolute positions.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;

import org.openjdk.jol.info.ClassLayout;

/**
 * 将数据平铺写入一个可自动扩容的 Slice 中。
 */
public class SliceBuilder {

    /**
     * Shallow size of one SliceBuilder object as measured by JOL. getRetainedSize adds it to the
     * slice's retained size.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SliceBuilder.class).instanceSize();

    private Slice slice;
    /**
     * Number of bytes written so far, which is also the offset of the next write.
     */
    private int size;

    public SliceBuilder() {
        // Starts with room for 8 bytes; the first write past that grows the slice.
        this(8);
    }

    public SliceBuilder(int estimatedSize) {
        this.slice = Slices.allocate(estimatedSize);
    }

    public SliceBuilder(Slice slice) {
        // Treats the whole given slice as already written, so later writes append after its last
        // byte.
        this(slice, slice.getLength());
    }

    public SliceBuilder(Slice slice, int size) {
        Preconditions.checkArgument(size <= slice.getLength(), "size 必须小于 slice().size");
        this.slice = slice;
        this.size = size;
    }

    @Deprecated
    public void resetUnsafe(int position) {
        Preconditions.checkArgument(position >= 0, "position is negative");
        Preconditions.checkArgument(position < slice.getLength(), "position is larger than size");
        this.size = position;
    }

    public void reset(int position) {
        // Only moves back over written data, truncating it; later writes overwrite from the new
        // position.
        Preconditions.checkArgument(position >= 0, "position is negative");
        Preconditions.checkArgument(position <= size, "position is larger than size");
        size = position;
    }

    public void reset() {
        size = 0;
    }

    public Slice getUnderlyingSlice() {
        return slice;
    }

    public void writeByte(int value) {
        // ensureSize may return a different Slice, so the field is reassigned before writing.
        slice = Slices.ensureSize(slice, size + 1);
        slice.setByte(size, value);
        size++;
    }

    public void writeShort(int value) {
        slice = Slices.ensureSize(slice, size + 2);
        slice.setShort(size, value);
        size += 2;
    }

    public void writeInt(int value) {
        slice = Slices.ensureSize(slice, size + 4);
        slice.setInt(size, value);
        size += 4;
    }

    public void writeIntArray(int[] values) {
        int len = values.length;
        // Capacity is ensured once for the whole array, e.g. 12 more bytes for three ints. Each
        // value is then written at successive 4-byte offsets.
        slice = Slices.ensureSize(slice, size + 4 * len);
        for (int item : values) {
            slice.setInt(size, item);
            size += 4;
        }
    }

    public void writeLong(long value) {
        slice = Slices.ensureSize(slice, size + 8);
        slice.setLong(size, value);
        size += 8;
    }

    public void writeFloat(float value) {
        slice = Slices.ensureSize(slice, size + 4);
        slice.setFloat(size, value);
        size += 4;
    }

    public void writeDouble(double value) {
        slice = Slices.ensureSize(slice, size + 8);
        slice.setDouble(size, value);
        size += 8;
    }

    public void writeBytes(byte[] source) {
        writeBytes(source, 0, source.length);
    }

    public void writeBytes(byte[] source, int sourceIndex, int length) {
        slice = Slices.ensureSize(slice, size + length);
        slice.setBytes(size, source, sourceIndex, length);
        size += length;
    }

    public void writeBytes(Slice source) {
        writeBytes(source, 0, source.getLength());
    }

    public void writeBytes(Slice source, int sourceIndex, int length) {
        slice = Slices.ensureSize(slice, size + length);
        slice.setBytes(size, source, sourceIndex, length);
        size += length;
    }

    public void writeBytes(InputStream in, int length) throws IOException {
        slice = Slices.ensureSize(slice, size + length);
        slice.setBytes(size, in, length);
        size += length;
    }

    public Slice build() {
        // Covers bytes 0 up to size; capacity beyond size is left out.
        return slice.sliceWithRetainedSize(0, size);
    }

    public void writeBoolean(boolean b) {
        // Stored as one byte: 1 for true and 0 for false.
        writeByte(b ? 1 : 0);
    }

    public int getInt(int pos) {
        // Reads at an absolute position; the position is not checked against size.
        return slice.getInt(pos);
    }

    public boolean getBoolean(int pos) {
        return slice.getBoolean(pos);
    }

    public byte getByte(int pos) {
        return slice.getByte(pos);
    }

    public long getRetainedSize() {
        return slice.getRetainedSize() + INSTANCE_SIZE;
    }

    public int getSize() {
        return size;
    }

    public void getBytes(int index, byte[] dest, int destinationIndex, int len) {
        slice.getBytes(index, dest, destinationIndex, len);
    }

    public double getDouble(int index) {
        return slice.getDouble(index);
    }

    public long getLong(int index) {
        return slice.getLong(index);
    }

    public float getFloat(int index) {
        return slice.getFloat(index);
    }
}
