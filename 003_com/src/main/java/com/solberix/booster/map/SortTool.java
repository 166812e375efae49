/*
 * Lists the ways a group's rows can be ordered: nothing to do, a single row, and int-array or
 * tree-map variants with or without re-sort.
 */
package com.solberix.booster.map;

/**
 * 排序工具：单行与空是不需要处理的两种，一般情况使用int[]
 */
public enum SortTool {
    /**
     * 空
     */
    EMPTY,
    SINGLE,
    INT_ARRAY,
    INT_ARRAY_RE_SORT,
    TREE_MAP,
    TREE_MAP_RE_SORT
}
