/*
 * Plan node for inserting the rows of its input plan into one named table; the tablespace is
 * passed in rather than taken from the input, and visitors are dispatched to visitInsertNode.
 */
package com.lorbenex.polars.model.planner;

/**
 * 写入节点：以输入的行写入目标表
 */
public class InsertNode implements PlanNode {
    private final String tablespace;
    private final String schemaName;
    private final String tableName;
    private final PlanNode input;

    public InsertNode(String tablespace, String schemaName, String tableName, PlanNode input) {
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
        return visitor.visitInsertNode(this, context);
    }

    @Override
    public String toString() {
        return "InsertOp{" + "table=" + schemaName + '.' + tableName + ", input=" + input + '}';
    }
}
