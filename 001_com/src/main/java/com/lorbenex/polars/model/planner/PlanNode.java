/*
 * Contract for plan tree nodes: each reports its tablespace, may return an optimized replacement
 * (itself by default), and dispatches to a PlanNodeVisitor through accept.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.utils.Wrapper;

/**
 * PlanNode是一种树状结构（或者说有向无环图），源自关系代数
 */
@Deprecated
public interface PlanNode extends Wrapper {

    /**
     * 获取参与此查询计划的表空间
     */
    String getTablespace();


    /**
     * 优化查询计划
     */
    default PlanNode optimize() {
        return this;
    }

    /**
     * 是否是简单查询语句包装，即因为暂时不做优化，仍将节点视为简单SQL语句的计划节点。
     */
    default boolean isSimpleStatementWrapper() {
        return false;
    }

    <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context);
}
