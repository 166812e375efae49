/*
 * Plan node for updating one named table from the rows its input plan yields; the tablespace is
 * passed in rather than taken from the input, and visitors are dispatched to visitUpdateNode.
 */
package com.lorbenex.polars.model.planner;

/**
 * 更新节点：以输入的行更新目标表
 */
public class UpdateNode implements PlanNode {
    private final String tablespace;
    private final String schemaName;
    private final String tableName;
    private final PlanNode input;

    public UpdateNode(String tablespace, String schemaName, String tableName, PlanNode input) {
        this.tablespace = tablespace;
        this.schemaName = schemaName;
        this.tableName = tableName;
        // Optimized at construction, so no unoptimized subtree is kept under this node; a null
        // input throws NullPointerException.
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
        return visitor.visitUpdateNode(this, context);
    }

    @Override
    public String toString() {
        return "UpdateOp{" + "table=" + schemaName + '.' + tableName + ", input=" + input + '}';
    }
}
