/*
 * Holds the group field names and aggregate field names for the operator that aggregates blocks
 * into a tree; the constructor takes group fields first, then aggregate fields.
 */
package com.lorbenex.polars.cengine.tree;

import com.lorbenex.polars.cengine.CustomProcessorConfig;

import java.util.List;

/**
 * 分组聚合的tree算子配置
 */
public class BlocksAggregate2TreeConfig implements CustomProcessorConfig {

    private final List<String> aggregateFields;

    private final List<String> groupField;

    public BlocksAggregate2TreeConfig(List<String> groupField, List<String> aggregateFields) {
        this.groupField = groupField;
        this.aggregateFields = aggregateFields;
    }

    public List<String> getAggregateFields() {
        return aggregateFields;
    }
}
