/*
 * Plan node for a plain scan of a ScanStatement; accept calls visitTableScanNode, the case P2O
 * turns into a TableScanOperator, and toString prints TableScanOp.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

public class TableScanNode extends SimpleScanNode {

    public TableScanNode(ScanStatement scan) {
        super(scan);
    }

    @Override
    public String toString() {
        return "TableScanOp{"
                + "statement=" + statement
                + '}';
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitTableScanNode(this, context);
    }
}
