/*
 * Scan node whose whole content is a ScanStatement held by SimpleScanNode; it differs from its
 * sibling scan nodes only in dispatching to visitFilteredTableScanNode and in the label toString
 * prints.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.commands.ScanStatement;

/**
 * This is a scan node over a ScanStatement.
 */
public class FilteredTableScanNode extends SimpleScanNode {

    public FilteredTableScanNode(ScanStatement scan) {
        super(scan);
    }

    @Override
    public String toString() {
        return "FilteredTableScanOp{"
                + "statement=" + statement
                + '}';
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitFilteredTableScanNode(this, context);
    }
}
