/*
 * Plan node that holds a ScanStatement through SimpleScanNode and adds only dispatch to
 * visitSortedBindableTableScanNode and a toString labelled SortedBindableTableScanOp; it carries
 * no sort keys of its own.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

public class SortedBindableTableScanNode extends SimpleScanNode {

    public SortedBindableTableScanNode(ScanStatement scan) {
        super(scan);
    }

    @Override
    public String toString() {
        return "SortedBindableTableScanOp{"
                + "statement=" + statement
                + '}';
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitSortedBindableTableScanNode(this, context);
    }
}
