/*
 * Placeholder statistics with no state beyond the base counters: it encodes to an empty array,
 * accepts only an empty array back, and rejects any cell value.
 */
package com.lorbenex.polars.spi.data.column.statistics;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Map;

public class NoneStatistics extends ColumnStatistics {
    @Override
    public Kind getKind() {
        return Kind.NONE;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void reset(byte[] input) {
        // Does not call the parent reset, so the base counters keep their current values.
        Preconditions.checkState(input.length == 0);
    }

    @Override
    public double maxValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public double minValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    void updateCell(DataColumn col, int position) {
        // update therefore throws on the first non-null, non-error cell; a column of only nulls
        // passes.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "none";
    }


    @Override
    protected void toJson(Map<String, Object> map) {

    }
}
