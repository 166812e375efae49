/*
 * Plan node around a ScanStatement that adds no state of its own; the visitor dispatches to
 * visitLimitedBindableTableScanNode, and toString prints it as LimitedBindableTableScanOp.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

public class LimitedBindableTableScanNode extends SimpleScanNode {

    public LimitedBindableTableScanNode(ScanStatement scan) {
        super(scan);
    }

    @Override
    public String toString() {
        return "LimitedBindableTableScanOp{"
                + "statement=" + statement
                + '}';
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitLimitedBindableTableScanNode(this, context);
    }
}
