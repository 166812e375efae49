/*
 * Describes a block of rows for generated bytecode. It holds an int row-count variable and an
 * immutable list of column accessors. The accessors only build expressions that read a given row.
 * No row data is stored here.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import io.airlift.bytecode.Variable;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CBlock {
    protected List<CDataColumn> dataColumns;
    protected Variable rowSize;

    public CBlock(Variable rowSize, List<CDataColumn> dataColumns) {
        // The row count must be an int local, because builders use it both as the row index and in
        // comparisons with int constants.
        Preconditions.checkArgument(rowSize.getType().getPrimitiveType() == int.class, "rowSize must be int.class");
        this.dataColumns = ImmutableList.copyOf(dataColumns);
        this.rowSize = rowSize;
    }

    /**
     * Returns a new block that shares the same row-count variable. Its columns are taken in the
     * order given, so an index may repeat, and an out-of-range index throws from the list lookup.
     */
    public CBlock pickFields(int... fields) {
        return new CBlock(this.rowSize,
                Arrays.stream(fields).mapToObj(idx -> this.dataColumns.get(idx))
                        .collect(Collectors.toList())
        );
    }

    public List<CDataColumn> getDataColumns() {
        return dataColumns;
    }

    public Variable getRowSize() {
        return rowSize;
    }
}
