/*
 * String keys for a data comparison node: setting names, the four row relation states, and the
 * keys that ComparisonEntity reads from its comparisonOrigin map.
 */
package com.fr.dp.etl.common;

/**
 * 数据对比数据挖掘节点常量
 */
public interface ComparisonConstant {
    String COMPARISON_ORIGIN = "comparisonOrigin";
    String LOGICAL_PRIMARY_KEY = "logicalPrimaryKey";
    String COMPARISON_FIELD = "comparisonField";
    String RELATION_MARK = "relationMark";
    String ORIGINAL_TABLE_FIELD = "originalTableField";
    String COMPARISON_RETURN_FIELDS = "comparisonTableReturnFields";

    /**
     * When the relation mark map gives no label for a state, ComparisonEntity uses these four
     * values themselves as the default labels.
     */
    String IDENTICAL = "identical";
    String ADDED = "added";
    String CHANGED = "changed";
    String REMOVED = "removed";

    String ORIGINAL_TABLE = "originalTable";
    String COMPARISON_TABLE = "comparisonTable";
    String ORIGINAL_TABLE_ID = "originalTableId";
    String COMPARISON_TABLE_ID = "comparisonTableId";
    String COMPARISON_VIEW_MODE = "comparisonVewMode";
}
