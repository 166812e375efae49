/*
 * Column statistics for strings: each update records the shortest and longest slice length and
 * adds the value's 64-bit hash to the inherited hll sketch, so equal strings do not raise the
 * distinct estimate. encode nests the base class bytes inside a StringStatistics protobuf beside
 * the two lengths, and reset unpacks them in the same order. The numeric range is reported as
 * infinite in both directions.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.Hash64;

import java.io.IOException;
import java.util.Map;

/**
 * @desc :字符串
 */
public class StringStatistics extends ColumnStatistics {

    /**
     * These start values mean that a column with no updates has minLength greater than maxLength,
     * and they are encoded unchanged.
     */
    private int minLength = Integer.MAX_VALUE;
    private int maxLength = Integer.MIN_VALUE;

    @Override
    void updateCell(DataColumn dataColumn, int row) {
        Slice slice = dataColumn.getSlice(row);
        int len = slice.getLength();
        if (len < minLength) {
            minLength = len;
        }
        if (len > maxLength) {
            maxLength = len;
        }
        hll.addHash(Hash64.hash(slice));
    }

    @Override
    public byte[] encode() {
        // The base bytes travel in their own field; reset hands that field back to super.reset, so
        // both sides must keep this nesting.
        byte[] base = super.encode();
        return com.lorbenex.polars.data.column.statistics.ProtoStatistics.StringStatistics.newBuilder()
                .setBase(ByteString.copyFrom(base))
                .setMinLen(minLength)
                .setMaxLen(maxLength)
                .build()
                .toByteArray();
    }

    @Override
    public void reset(byte[] input) throws IOException {
        com.lorbenex.polars.data.column.statistics.ProtoStatistics.StringStatistics statistics = com.lorbenex.polars.data.column.statistics.ProtoStatistics.StringStatistics.parseFrom(input);
        super.reset(statistics.getBase().toByteArray());
        this.minLength = statistics.getMinLen();
        this.maxLength = statistics.getMaxLen();
    }

    @Override
    public double maxValue() {
        // Strings have no numeric bound here, so the widest possible range is returned instead.
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double minValue() {
        return Double.NEGATIVE_INFINITY;
    }

    @Override
    public Kind getKind() {
        return Kind.STRING;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    @Override
    public String toString() {
        return String.format("{minLen=%d,maxLen=%d,base=%s}", minLength, maxLength, super.toString());
    }

    @Override
    protected void toJson(Map<String, Object> map) {
        // Only the type and the two lengths are added; the base fields are not written by this
        // method.
        map.put("type", "string");
        map.put("minLen", minLength);
        map.put("maxLen", maxLength);
    }

}
