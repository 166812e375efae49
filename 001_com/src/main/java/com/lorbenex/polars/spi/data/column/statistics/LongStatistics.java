/*
 * Tracks the minimum, maximum and distinct count of a long column, the implementation the factory
 * chooses for several type indexes. The values are encoded in a LongStatistics message around the
 * base bytes.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.Hash64;

import java.io.IOException;
import java.util.Map;

public final class LongStatistics extends ColumnStatistics {
    /**
     * With no non-null cells these sentinels remain, and min exceeds max.
     */
    private long min = Long.MAX_VALUE;
    private long max = Long.MIN_VALUE;

    @Override
    void updateCell(DataColumn col, int idx) {
        final long v = col.getLong(idx);
        if (v < min) {
            min = v;
        }
        if (v > max) {
            max = v;
        }
        // The raw long is hashed, so distinctness is judged by exact value.
        hll.addHash(Hash64.hash(v));
    }

    @Override
    public byte[] encode() {
        byte[] base = super.encode();
        return ProtoStatistics.LongStatistics.newBuilder()
                .setBase(ByteString.copyFrom(base))
                .setMin(min)
                .setMax(max)
                .build().toByteArray();
    }

    @Override
    public void reset(byte[] input) throws IOException {
        // Parses the outer message first, because the parent can only decode the nested base
        // bytes.
        ProtoStatistics.LongStatistics proto = ProtoStatistics.LongStatistics.parseFrom(input);

        super.reset(proto.getBase().toByteArray());

        this.min = proto.getMin();
        this.max = proto.getMax();
    }

    /**
     * Conversion to double can lose precision above 2^53; for example, 2^53 + 1 is reported as
     * 2^53, so use getMax or getMin for exact values.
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
        return Kind.LONG;
    }

    @Override
    public String toString() {
        return String.format("{min=%d,max=%d,base=%s}", min, max, super.toString());
    }

    @Override
    protected void toJson(Map<String, Object> map) {
        map.put("type", "long");
        map.put("min", min);
        map.put("max", max);
    }
}
