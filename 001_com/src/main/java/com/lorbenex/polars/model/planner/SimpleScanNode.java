/*
 * Base of the statement-backed scan nodes: it holds one ScanStatement, answers getTablespace from
 * it and reports true from isSimpleStatementWrapper, leaving accept to each subclass.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

/**
 * 以一条扫描语句为内容的表扫描节点，子类只决定访问者的分派方法
 */
public abstract class SimpleScanNode implements PlanNode {
    protected final ScanStatement statement;

    protected SimpleScanNode(ScanStatement statement) {
        this.statement = statement;
    }

    public ScanStatement getStatement() {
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
}
