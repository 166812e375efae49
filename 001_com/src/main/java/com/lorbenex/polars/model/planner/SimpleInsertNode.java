/*
 * Plan node that wraps a whole InsertStatement instead of child nodes; it reports true from
 * isSimpleStatementWrapper, takes its tablespace from the statement and dispatches to
 * visitSimpleInsertNode.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.InsertStatement;

/**
 * 直接包装一条语句的节点，不做优化
 */
public class SimpleInsertNode implements PlanNode {
    private final InsertStatement statement;

    public SimpleInsertNode(InsertStatement statement) {
        // A null statement is accepted here and only fails later, in getTablespace.
        this.statement = statement;
    }

    public InsertStatement getStatement() {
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
        return visitor.visitSimpleInsertNode(this, context);
    }

    @Override
    public String toString() {
        return "SimpleInsertOp{" + "statement=" + statement + '}';
    }
}
