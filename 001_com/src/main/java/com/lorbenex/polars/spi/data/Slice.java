/*
 * Reads and writes primitives and byte ranges through Platform, addressing memory as an (object,
 * offset) pair so one code path serves heap arrays and native memory. Every accessor checks the
 * relative index against size before adding it to address. Views from slice and
 * sliceWithRetainedSize share the backing memory, so writes through one show in the other; the two
 * differ only in the retained size they report. The hash is computed from the bytes and cached.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.utils.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.openjdk.jol.info.ClassLayout;

/**
 * A run of bytes at base + address: base is the backing array, or null for off-heap memory, in
 * which case address is absolute. Positions passed to the accessors are relative to the start of
 * the slice and checked against its length. Two slices are equal when their bytes are.
 */
public class Slice {
    /**
     * Shallow size of the Slice object itself; getRetainedSize adds it to dataRetainedSize.
     */
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(Slice.class).instanceSize();
    private static final int COPY_BUFFER_SIZE = 4096;

    protected final Object base;
    protected final long address;
    /**
     * Byte count the slice covers; every bounds check is made against it, and the constructor
     * rejects negative values.
     */
    protected final int size;
    /**
     * Bytes the backing memory holds on to, which may be more than the slice covers.
     */
    protected final long dataRetainedSize;

    /**
     * 0 means not yet computed; a slice whose bytes hash to 0 recomputes it on each call and still
     * returns the same value.
     */
    private int hash;

    protected Slice() {
        // No base and zero length; any access with a positive length fails the bounds check.
        this(null, 0, 0, 0);
    }

    public Slice(Object base, long address, int size, long dataRetainedSize) {
        if (size < 0) {
            throw new IllegalArgumentException("size is negative: " + size);
        }
        this.base = base;
        this.address = address;
        this.size = size;
        this.dataRetainedSize = dataRetainedSize;
    }

    public static void copyMemory(Object src, long srcAddress, Object dst, long dstAddress, long length) {
        Platform.copyMemory(src, srcAddress, dst, dstAddress, length);
    }

    public Object getBase() {
        return base;
    }

    public long getAddress() {
        return address;
    }

    public int getLength() {
        return size;
    }

    public long getDataRetainedSize() {
        return dataRetainedSize;
    }

    public long getRetainedSize() {
        return dataRetainedSize + INSTANCE_SIZE;
    }

    private void checkIndex(int index, int length) {
        // Written as index > size - length so no sum can overflow: with size 10, index 8 and
        // length 4 gives 8 > 6 and throws, while index 6 passes.
        if (index < 0 || length < 0 || index > size - length) {
            throw new IndexOutOfBoundsException("index " + index + ", length " + length + ", slice length " + size);
        }
    }

    public byte getByte(int index) {
        checkIndex(index, 1);
        return Platform.getByte(base, address + index);
    }

    public boolean getBoolean(int index) {
        // Any non-zero byte reads as true.
        return getByte(index) != 0;
    }

    public short getShort(int index) {
        checkIndex(index, 2);
        return Platform.getShort(base, address + index);
    }

    public int getInt(int index) {
        checkIndex(index, 4);
        return Platform.getInt(base, address + index);
    }

    public long getLong(int index) {
        checkIndex(index, 8);
        return Platform.getLong(base, address + index);
    }

    public float getFloat(int index) {
        checkIndex(index, 4);
        return Platform.getFloat(base, address + index);
    }

    public double getDouble(int index) {
        checkIndex(index, 8);
        return Platform.getDouble(base, address + index);
    }

    public void setByte(int index, int value) {
        checkIndex(index, 1);
        // The cast keeps only the low 8 bits of value; setShort likewise keeps the low 16.
        Platform.putByte(base, address + index, (byte) value);
    }

    public void setShort(int index, int value) {
        checkIndex(index, 2);
        Platform.putShort(base, address + index, (short) value);
    }

    public void setInt(int index, int value) {
        checkIndex(index, 4);
        Platform.putInt(base, address + index, value);
    }

    public void setLong(int index, long value) {
        checkIndex(index, 8);
        Platform.putLong(base, address + index, value);
    }

    public void setFloat(int index, float value) {
        checkIndex(index, 4);
        Platform.putFloat(base, address + index, value);
    }

    public void setDouble(int index, double value) {
        checkIndex(index, 8);
        Platform.putDouble(base, address + index, value);
    }

    /**
     * A copy of all bytes of the slice.
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[size];
        getBytes(0, bytes, 0, size);
        return bytes;
    }

    public byte[] getBytes(int index, int length) {
        byte[] bytes = new byte[length];
        getBytes(index, bytes, 0, length);
        return bytes;
    }

    public void getBytes(int index, byte[] destination, int destinationIndex, int length) {
        checkIndex(index, length);
        // checkIndex covers only this slice, so the destination range is checked here; adding the
        // byte-array offset turns destinationIndex into a raw offset for copyMemory.
        if (destinationIndex < 0 || destinationIndex > destination.length - length) {
            throw new IndexOutOfBoundsException("destination index " + destinationIndex + ", length " + length);
        }
        Platform.copyMemory(base, address + index, destination, (long) Platform.BYTE_ARRAY_OFFSET + destinationIndex, length);
    }

    public void getBytes(int index, Slice destination, int destinationIndex, int length) {
        // Delegates to the destination's setBytes, which checks both ranges.
        destination.setBytes(destinationIndex, this, index, length);
    }

    public void getBytes(int index, OutputStream out, int length) throws IOException {
        checkIndex(index, length);
        // A byte[] base is written straight from the array, turning address back into an array
        // index by subtracting the byte-array offset. Other bases, including native memory, go
        // through a buffer of at most 4096 bytes.
        if (base instanceof byte[]) {
            out.write((byte[]) base, (int) (address - Platform.BYTE_ARRAY_OFFSET) + index, length);
            return;
        }
        // Sized to the request but capped, so 10000 bytes go out as chunks of 4096, 4096 and 1808.
        byte[] buffer = new byte[Math.min(length, COPY_BUFFER_SIZE)];
        while (length > 0) {
            int chunk = Math.min(length, buffer.length);
            getBytes(index, buffer, 0, chunk);
            out.write(buffer, 0, chunk);
            index += chunk;
            length -= chunk;
        }
    }

    public void setBytes(int index, byte[] source, int sourceIndex, int length) {
        checkIndex(index, length);
        if (sourceIndex < 0 || sourceIndex > source.length - length) {
            throw new IndexOutOfBoundsException("source index " + sourceIndex + ", length " + length);
        }
        Platform.copyMemory(source, (long) Platform.BYTE_ARRAY_OFFSET + sourceIndex, base, address + index, length);
    }

    public void setBytes(int index, Slice source, int sourceIndex, int length) {
        checkIndex(index, length);
        source.checkIndex(sourceIndex, length);
        Platform.copyMemory(source.base, source.address + sourceIndex, base, address + index, length);
    }

    /**
     * Reads exactly length bytes from in into the slice at index.
     */
    public void setBytes(int index, InputStream in, int length) throws IOException {
        checkIndex(index, length);
        // For length 0 the buffer is one byte and the loop does not run. read may return fewer
        // bytes than asked, so the loop advances by what was read, and end of stream before length
        // reaches 0 throws.
        byte[] buffer = new byte[Math.min(Math.max(length, 1), COPY_BUFFER_SIZE)];
        while (length > 0) {
            int read = in.read(buffer, 0, Math.min(length, buffer.length));
            if (read < 0) {
                throw new IOException("End of stream with " + length + " bytes left to read");
            }
            setBytes(index, buffer, 0, read);
            index += read;
            length -= read;
        }
    }

    /**
     * A view of length bytes from index; it keeps the retained size of this slice.
     */
    public Slice sliceWithRetainedSize(int index, int length) {
        checkIndex(index, length);
        // The view reports the parent's whole retained size, so memory accounting charges it for
        // everything the parent holds.
        return new Slice(base, address + index, length, dataRetainedSize);
    }

    /**
     * A view of length bytes from index.
     */
    public Slice slice(int index, int length) {
        checkIndex(index, length);
        // Only a view over the whole slice keeps dataRetainedSize; a smaller view reports just its
        // length, so slice(2, 3) of a slice over a 100-byte array retains 3.
        return new Slice(base, address + index, length, index == 0 && length == size ? dataRetainedSize : length);
    }

    public UTF8String toUTF8String() {
        return new UTF8String(base, address, size, dataRetainedSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any Slice, subclass or not, can be equal to this one; the comparison is by contents
        // through Platform.sliceEquals, so slices over different memory with the same bytes are
        // equal.
        if (!(o instanceof Slice)) {
            return false;
        }
        Slice that = (Slice) o;
        return Platform.sliceEquals(base, address, size, that.base, that.address, that.size);
    }

    @Override
    public int hashCode() {
        int h = hash;
        // Starts at 1 and folds each signed byte as 31 * h + b, so bytes {1, 2} give (31 + 1) * 31
        // + 2 = 994; an empty slice returns 0 without storing it.
        if (h == 0 && size > 0) {
            h = 1;
            for (int i = 0; i < size; i++) {
                h = 31 * h + Platform.getByte(base, address + i);
            }
            hash = h;
        }
        return h;
    }

    @Override
    public String toString() {
        // Shows the base's class name, or "off-heap" when base is null, but none of the bytes.
        return "Slice{base=" + (base == null ? "off-heap" : base.getClass().getSimpleName()) + ", address=" + address + ", length=" + size + "}";
    }
}
