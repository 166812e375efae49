/*
 * Leaf node holding literal rows in memory: column metadata in headers and a row array in data.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 数据集合
 *
 */
public class Values extends AbstractRelationNode {

    /**
     * 表头
     */
    private final List<ColumnInfo> headers;

    /**
     * 嵌套集合
     */
    private final Object[][] data;

    public Values(List<ColumnInfo> headers,
                  Object[][] data) {
        this.headers = Objects.requireNonNull(headers, "headers is null");
        this.data = Objects.requireNonNull(data, "values is null");
        // Only the first row's width is checked against the header count, and an empty data array
        // skips the check; later rows are not checked.
        Preconditions.checkArgument(data.length == 0 || headers.size() == data[0].length, "values 的 header 长度与 data 不匹配");
    }

    @Override
    public List<String> getColNames() {
        // Builds a new list of the header names on each call.
        return headers.stream().map(c -> c.name).collect(Collectors.toList());
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 0);
        // Needs an empty input list and reuses the same header list and data array references.
        return new Values(this.headers, this.data);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitValues(this, context);
    }

}
