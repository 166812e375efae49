/*
 * Plan node that wraps a whole UpdateStatement instead of child nodes; it reports true from
 * isSimpleStatementWrapper, takes its tablespace from the statement and dispatches to
 * visitSimpleUpdateNode.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.UpdateStatement;

/**
 * 直接包装一条语句的节点，不做优化
 */
public class SimpleUpdateNode implements PlanNode {
    private final UpdateStatement statement;

    public SimpleUpdateNode(UpdateStatement statement) {
        // A null statement is accepted here and only fails later, in getTablespace.
        this.statement = statement;
    }

    public UpdateStatement getStatement() {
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
        return visitor.visitSimpleUpdateNode(this, context);
    }

    @Override
    public String toString() {
        return "SimpleUpdateOp{" + "statement=" + statement + '}';
    }
}
