/*
 * Plan node wrapping a ScanStatement held by SimpleScanNode; visiting it calls
 * visitBindableTableScanNode, and toString labels it BindableTableScanOp.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

public class BindableTableScanNode extends SimpleScanNode {

    public BindableTableScanNode(ScanStatement scan) {
        super(scan);
    }

    @Override
    public String toString() {
        return "BindableTableScanOp{"
                + "statement=" + statement
                + '}';
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitBindableTableScanNode(this, context);
    }
}
