/*
 * Builds a table-scan plan node for a FROM table, using the table's latest snapshot from the
 * context.
 */
package com.lorbenex.polars.block.sql;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.sql.visitor.AbstractFromItemVisitor;

import net.sf.jsqlparser.schema.Table;

public class FromItemVisitorImpl extends AbstractFromItemVisitor<PlanNode, SqlParserContext> {
    @Override
    public PlanNode visitTable(Table table, SqlParserContext context) {
        return new PlanNodeBuilder()
                .tableScan(table.getSchemaName(), context.getLatestSnap(table))
                .build();
    }
}
