/*
 * Plan node wrapping a ScanStatement with no extra fields; accept routes to
 * visitSortedTableScanNode, which P2O rejects with UnsupportedOperationException, and toString
 * prints SortedTableScanOp.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

public class SortedTableScanNode extends SimpleScanNode {

    public SortedTableScanNode(ScanStatement scan) {
        super(scan);
    }

    @Override
    public String toString() {
        return "SortedTableScanOp{"
                + "statement=" + statement
                + '}';
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitSortedTableScanNode(this, context);
    }
}
