/*
 * Stands for every row from 0 to rowCount - 1 while storing only rowCount. The set operations
 * follow from that: intersecting gives the other operand, union gives this, and subtracting gives
 * the complement of the other operand. Serialization writes the type byte and rowCount.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class FullBitMapIndex implements BitMapIndex {

    private static final int INSTANCE_SIZE =
            ClassLayout.parseClass(FullBitMapIndex.class).instanceSize();

    private int rowCount;

    public FullBitMapIndex(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Used by BitMapFactory before deserialize fills rowCount.
     */
    public FullBitMapIndex() {

    }

    @Override
    public BitMapIndex and(BitMapIndex bitMapIndex) {
        // Returns a copy so the caller can change the result without touching the argument.
        return bitMapIndex.clone();
    }

    @Override
    public BitMapIndex or(BitMapIndex bitMapIndex) {
        return this;
    }

    @Override
    public BitMapIndex and_not(BitMapIndex bitMapIndex) {
        if (bitMapIndex == null || bitMapIndex.isEmpty()) {
            return BitMapFactory.createFull(rowCount);
        } else {
            // A roaring argument is flipped in place by not and returned, so it is changed by this
            // call.
            return bitMapIndex.not(rowCount);
        }
    }

    @Override
    public BitMapIndex not(int rowCount) {
        return BitMapFactory.createEmpty();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void traversal(RowTraversalAction action) {
        for (int i = 0; i < rowCount; i++) {
            action.actionPerform(i);
        }
    }

    @Override
    public void breakTraversal(RowBreakAction action) {
        // For rowCount 10 and count 3, rows 0, 1 and 2 are delivered.
        int need = Math.min(rowCount, action.count());
        for (int i = 0; i < need; i++) {
            action.actionPerform(i);
        }
    }

    @Override
    public boolean contains(int row) {
        return true;
    }

    @Override
    public int count() {
        return rowCount;
    }

    /**
     * Left empty because every row is already counted as present.
     */
    @Override
    public void add(int i) {

    }

    @Override
    public int serializedSizeInBytes() {
        // One type byte plus the four-byte rowCount, matching serialize.
        return 1 + 4;
    }

    @Override
    public BitMapType getType() {
        return BitMapType.Full;
    }

    @Override
    public BitMapIndex clone() {
        return new FullBitMapIndex(rowCount);
    }

    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public void serialize(OutputStream output) throws IOException {
        output.write(getType().toValue());
        output.write(EncodingUtils.toBytes(rowCount));
    }

    @Override
    public void deserialize(InputStream input) throws IOException {
        // Only rowCount is read because BitMapFactory has already consumed the type byte.
        rowCount = EncodingUtils.readInt(input);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        FullBitMapIndex fullBitMap = (FullBitMapIndex) o;
        return rowCount == fullBitMap.rowCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowCount);
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }
}
