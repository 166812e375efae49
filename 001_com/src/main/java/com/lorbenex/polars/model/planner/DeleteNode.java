/*
 * Plan node for deleting, from one named table, the rows its input plan yields; the input is
 * optimized once when the node is built, and a visitor is dispatched to visitDeleteNode.
 */
package com.lorbenex.polars.model.planner;

/**
 * 删除节点：以输入的行删除目标表
 */
public class DeleteNode implements PlanNode {
    private final String tablespace;
    private final String schemaName;
    private final String tableName;
    private final PlanNode input;

    public DeleteNode(String tablespace, String schemaName, String tableName, PlanNode input) {
        this.tablespace = tablespace;
        this.schemaName = schemaName;
        this.tableName = tableName;
        // Keeps the optimized form rather than the node passed in, so getInput never returns the
        // unoptimized tree; a null input fails here with NullPointerException.
        this.input = input.optimize();
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public PlanNode getInput() {
        return input;
    }

    @Override
    public String getTablespace() {
        return tablespace;
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitDeleteNode(this, context);
    }

    @Override
    public String toString() {
        return "DeleteOp{" + "table=" + schemaName + '.' + tableName + ", input=" + input + '}';
    }
}
