/*
 * Represents a bitmap index that holds exactly one row id. Set operations answer directly when the
 * result is this same one-row set, an empty set or the other operand. When a second distinct id or
 * a complement is needed, the id is copied into a RoaringBitMapIndex, which does the work.
 * Serialization writes a type byte and then the four-byte id, but deserialize reads only the id,
 * so a reader must consume the type byte first.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class SingleBitMapIndex implements BitMapIndex {
    /**
     * Measured once from the class layout; getRetainedSize returns it because the object holds
     * nothing beyond its int.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SingleBitMapIndex.class).instanceSize();

    int id;

    public SingleBitMapIndex(int id) {
        this.id = id;
    }

    /**
     * Leaves id at 0 until deserialize fills it in.
     */
    public SingleBitMapIndex() {

    }

    @Override
    public BitMapIndex and(BitMapIndex bitIndex) {
        if (bitIndex == null) {
            return this;
        }
        // The intersection is either {id} or empty: {5} and {3,5} returns this, while {5} and {3}
        // returns a new empty index.
        if (!bitIndex.contains(id)) {
            return BitMapFactory.createEmpty();
        }
        return this;
    }

    @Override
    public BitMapIndex or(BitMapIndex bitIndex) {
        if (bitIndex == null || bitIndex.isEmpty()) {
            return this;
        }
        if (bitIndex.getType() == BitMapType.Full) {
            return bitIndex;
        }
        // Two equal singles give this; distinct ones, such as {5} or {7}, need a roaring bitmap
        // holding both 5 and 7.
        if (bitIndex.getType() == BitMapType.Single) {
            if (id == ((SingleBitMapIndex) bitIndex).id) {
                return this;
            }
            RoaringBitMapIndex result = this.toRoaring();
            result.add(((SingleBitMapIndex) bitIndex).id);
            return result;
        }

        // Other kinds are cloned before adding, so the argument passed in is not changed.
        BitMapIndex result = bitIndex.clone();
        result.add(id);
        return result;
    }

    @Override
    public BitMapIndex and_not(BitMapIndex bitIndex) {
        if (bitIndex == null) {
            return this;
        }
        if (bitIndex.contains(id)) {
            return BitMapFactory.createEmpty();
        }
        return this;
    }

    @Override
    public BitMapIndex not(int rowCount) {
        // The complement over rowCount rows is built by the roaring form.
        RoaringBitMapIndex roaringBitMapIndex = this.toRoaring();
        return roaringBitMapIndex.not(rowCount);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void traversal(RowTraversalAction rowTraversalAction) {
        rowTraversalAction.actionPerform(id);
    }

    @Override
    public void breakTraversal(RowBreakAction rowBreakAction) {
        // The id is passed on only while the action still asks for a positive count.
        if (rowBreakAction.count() > 0) {
            rowBreakAction.actionPerform(id);
        }
    }

    @Override
    public boolean contains(int key) {
        return key == id;
    }

    @Override
    public int count() {
        return 1;
    }

    @Override
    public void add(int key) {

    }

    @Override
    public int serializedSizeInBytes() {
        // one type byte followed by a four byte id
        return 1 + 4;
    }

    @Override
    public BitMapType getType() {
        return BitMapType.Single;
    }

    @Override
    public BitMapIndex clone() {
        return new SingleBitMapIndex(id);
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public void serialize(OutputStream out) throws IOException {
        // The leading type byte lets a reader choose which class to deserialize into.
        out.write(this.getType().toValue());
        out.write(EncodingUtils.toBytes(id));
    }

    @Override
    public void deserialize(InputStream in) throws IOException {
        id = EncodingUtils.readInt(in);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SingleBitMapIndex that = (SingleBitMapIndex) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    private RoaringBitMapIndex toRoaring() {
        RoaringBitMapIndex result = new RoaringBitMapIndex();
        result.add(id);
        return result;
    }

    @Override
    public String toString() {
        return "{" + id + "}";
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }
}
