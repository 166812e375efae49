/*
 * Probe filter that keeps every row; build returns it when the lookup side exceeds the row limit,
 * and the empty builder always returns it.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.IOException;

public class EmptyOneToNProbeFilter implements OneToNProbeFilter {
    @Override
    public boolean test(DataColumn keyColumn, int row) {
        return true;
    }

    @Override
    public void close() throws IOException {
    }
}
