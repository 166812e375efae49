/*
 * Tracks the minimum, maximum and distinct count of an int column, keeping the extremes as longs
 * and encoding them in an IntStatistics message around the base bytes.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.Hash64;

import java.io.IOException;
import java.util.Map;

public final class IntStatistics extends ColumnStatistics {

    /**
     * The Long sentinels lie outside the int range, so any int cell replaces them. For example,
     * cells 3 and -7 leave min -7 and max 3, while a batch of only nulls leaves min Long.MAX_VALUE
     * and max Long.MIN_VALUE.
     */
    private long min = Long.MAX_VALUE;
    private long max = Long.MIN_VALUE;

    @Override
    void updateCell(DataColumn col, int idx) {
        final int v = col.getInt(idx);
        if (v < min) {
            min = v;
        }
        if (v > max) {
            max = v;
        }
        // The int value itself is hashed for the distinct-count sketch.
        hll.addHash(Hash64.hash(v));
    }

    @Override
    public byte[] encode() {
        byte[] base = super.encode();
        return ProtoStatistics.IntStatistics.newBuilder()
                .setBase(ByteString.copyFrom(base))
                .setMin(min)
                .setMax(max)
                .build().toByteArray();
    }

    @Override
    public void reset(byte[] input) throws IOException {
        ProtoStatistics.IntStatistics proto = ProtoStatistics.IntStatistics.parseFrom(input);

        super.reset(proto.getBase().toByteArray());

        this.min = proto.getMin();
        this.max = proto.getMax();
    }

    /**
     * Any int converts to double exactly; only an untouched Long sentinel would round.
     */
    @Override
    public double maxValue() {
        return max;
    }

    @Override
    public double minValue() {
        return min;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    @Override
    public Kind getKind() {
        return Kind.INT;
    }

    @Override
    public String toString() {
        return String.format("{min=%d,max=%d,base=%s}", min, max, super.toString());
    }

    @Override
    protected void toJson(Map<String, Object> map) {
        map.put("type", "int");
        map.put("min", min);
        map.put("max", max);
    }
}
