/*
 * Plan node that wraps a whole DMLStatement instead of child nodes; it reports true from
 * isSimpleStatementWrapper, takes its tablespace from the statement and dispatches to
 * visitSimpleDeleteNode.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.DMLStatement;

/**
 * 直接包装一条语句的节点，不做优化
 */
public class SimpleDeleteNode implements PlanNode {
    private final DMLStatement statement;

    /**
     * A null statement is accepted here and only fails later, in getTablespace.
     */
    public SimpleDeleteNode(DMLStatement statement) {
        this.statement = statement;
    }

    public DMLStatement getStatement() {
        return statement;
    }

    @Override
    public String getTablespace() {
        return statement.getTableSpace();
    }

    @Override
    public boolean isSimpleStatementWrapper() {
        return true;
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitSimpleDeleteNode(this, context);
    }

    @Override
    public String toString() {
        return "SimpleDeleteOp{" + "statement=" + statement + '}';
    }
}
