/*
 * Tracks the minimum, maximum and distinct count of a double column, and serializes them in a
 * DoubleStatistics message that wraps the base bytes.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.Hash64;

import java.io.IOException;
import java.util.Map;

public final class DoubleStatistics extends ColumnStatistics {
    /**
     * These are sentinel extremes: if no non-null cell arrives, min stays Double.MAX_VALUE and max
     * stays -Double.MAX_VALUE, so min > max marks an empty range.
     */
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;

    @Override
    void updateCell(DataColumn col, int idx) {
        final double v = col.getDouble(idx);
        // A NaN fails both comparisons and never changes min or max, but it is still hashed below.
        if (v < min) {
            min = v;
        }
        if (v > max) {
            max = v;
        }
        // doubleToLongBits collapses every NaN to one bit pattern but keeps 0.0 and -0.0 apart, so
        // those two count as two distinct values.
        hll.addHash(Hash64.hash(Double.doubleToLongBits(v)));
    }

    @Override
    public byte[] encode() {
        byte[] base = super.encode();
        return ProtoStatistics.DoubleStatistics.newBuilder()
                .setBase(ByteString.copyFrom(base))
                .setMin(min)
                .setMax(max)
                .build().toByteArray();
    }

    @Override
    public void reset(byte[] input) throws IOException {
        // Parses the outer message, then hands its nested base bytes to the parent before
        // restoring min and max.
        ProtoStatistics.DoubleStatistics proto = ProtoStatistics.DoubleStatistics.parseFrom(input);

        super.reset(proto.getBase().toByteArray());

        this.min = proto.getMin();
        this.max = proto.getMax();
    }

    @Override
    public double maxValue() {
        return max;
    }

    @Override
    public double minValue() {
        return min;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    @Override
    public Kind getKind() {
        return Kind.DOUBLE;
    }

    @Override
    public String toString() {
        return String.format("{min=%f,max=%f,base=%s}", min, max, super.toString());
    }


    @Override
    protected void toJson(Map<String, Object> map) {
        map.put("type", "double");
        map.put("min", min);
        map.put("max", max);
    }
}
