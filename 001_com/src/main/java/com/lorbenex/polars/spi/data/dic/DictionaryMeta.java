/*
 * Describes a dictionary's capacity and size and whether it is finished, and checks that they
 * agree when it is built. An unfinished meta must have a null size. A finished one needs a
 * non-null capacity equal to its size, and any value given must be non-negative. Only finished
 * metas serialize, writing capacity and then size, and deserialize always yields a finished meta
 * from those two ints.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public final class DictionaryMeta {
    @Nullable
    private final Integer capacity;
    @Nullable
    private final Integer size;
    private final boolean finished;

    public DictionaryMeta(@Nullable Integer capacity, @Nullable Integer size, boolean finished) {
        this.capacity = capacity;
        this.size = size;
        this.finished = finished;

        if (capacity != null) {
            Preconditions.checkState(capacity >= 0);
        }
        if (size != null) {
            Preconditions.checkState(size >= 0);
        }
        // For example (10, 10, true) and (10, null, false) pass, while (10, 5, true) and (10, 3,
        // false) fail.
        if (finished) {
            Preconditions.checkState(capacity != null, "capacity is null");
            Preconditions.checkState(Objects.equals(capacity, size), "capacity != size");
        } else {
            Preconditions.checkState(size == null, "size must be null");
        }
    }

    public Optional<Integer> getCapacity() {
        return Optional.ofNullable(capacity);
    }

    public Optional<Integer> getSize() {
        return Optional.ofNullable(size);
    }

    public boolean isFinished() {
        return finished;
    }

    public byte[] serialize() {
        Preconditions.checkArgument(finished, "Should not serialize unfinished meta");
        Preconditions.checkState(capacity != null, "capacity should not be null");
        Preconditions.checkState(size != null, "size should not be null");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Capacity goes first and size second; deserialize reads them back in the same order.
            out.write(EncodingUtils.toBytes(capacity.intValue()));
            out.write(EncodingUtils.toBytes(size.intValue()));
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("failed to serialize dictionary meta", e);
        }
    }

    public static DictionaryMeta deserialize(byte[] bytes) {
        final int capacity;
        final int size;
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            capacity = EncodingUtils.readInt(in);
            size = EncodingUtils.readInt(in);
        } catch (IOException e) {
            throw new RuntimeException("failed to deserialize dictionary meta", e);
        }
        // Going through the constructor re-checks the decoded pair, so a negative or unequal
        // capacity and size fail here.
        return new DictionaryMeta(capacity, size, true);
    }
}
