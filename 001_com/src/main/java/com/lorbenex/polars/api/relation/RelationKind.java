package com.lorbenex.polars.api.relation;

/**
 * 关联节点 kind
 */
public enum RelationKind {
    /**
     * Kinds are read through getKind(); Unnest, for example, accepts only INPUT_REF columns.
     */
    OTHER,
    /**
     * 公式
     */
    FORMULA,
    /**
     * 列引用
     */
    INPUT_REF,
    /**
     * xxx as yyy
     */
    AS,
    /**
     * literal
     */
    LITERAL,
    /**
     * GroupId
     */
    GROUP_ID,
    /**
     * call 如 + - * /
     */
    CALL,
    /**
     * sum ，max 函数
     */
    AGGREGATE,
    /**
     * 产品向的窗口函数
     */
    WINDOW_BI,
    /**
     * 产品向的.over 窗口函数
     */
    OVER_BI,
    /**
     * window 窗口函数
     */
    WINDOW,
    /**
     * window 的 over
     */
    OVER,
    /**
     * 标量子查询
     */
    SCALAR_SUB_QUERY,
    /**
     * in 子查询
     */
    IN_SUB_QUERY,
    /**
     * not in 子查询
     */
    NOT_IN_SUB_QUERY,
}
