/*
 * Tracks the minimum, maximum and distinct count of a float column. The extremes are kept as
 * doubles and encoded in the same protobuf message type that the double statistics use.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.data.column.statistics.ProtoStatistics;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.Hash64;

import java.io.IOException;
import java.util.Map;

public final class FloatStatistics extends ColumnStatistics {

    /**
     * Each float cell is widened to double for the comparison, so these double sentinels hold for
     * float input; with no non-null cells, min stays above max.
     */
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;

    @Override
    void updateCell(DataColumn col, int idx) {
        final float v = col.getFloat(idx);
        if (v < min) {
            min = v;
        }
        if (v > max) {
            max = v;
        }
        // The sketch is fed the float's 32-bit pattern: floatToIntBits merges all NaNs into one
        // value, while 0.0f and -0.0f stay distinct.
        hll.addHash(Hash64.hash(Float.floatToIntBits(v)));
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
        // Expects bytes from this class's encode; it reads the nested base bytes first, then
        // restores min and max.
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

    /**
     * Returns the same double as minValue, widened from float input.
     */
    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    @Override
    public Kind getKind() {
        return Kind.FLOAT;
    }

    @Override
    public String toString() {
        return String.format("{min=%f,max=%f,base=%s}", min, max, super.toString());
    }

    @Override
    protected void toJson(Map<String, Object> map) {
        map.put("type", "float");
        map.put("min", min);
        map.put("max", max);
    }
}
