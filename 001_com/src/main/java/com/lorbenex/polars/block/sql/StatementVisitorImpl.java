/*
 * Turns a parsed SELECT statement into a plan by handing its body to SelectVisitorImpl.
 */
package com.lorbenex.polars.block.sql;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.sql.visitor.AbstractStatementVisitor;

import net.sf.jsqlparser.statement.select.Select;

public class StatementVisitorImpl extends AbstractStatementVisitor<PlanNode, SqlParserContext> {
    @Override
    public PlanNode visitSelect(Select select, SqlParserContext context) {
        PlanNode source = new SelectVisitorImpl().process(select.getSelectBody(), context);
        // The WITH check runs after the body is translated, so a statement with WITH items still
        // fails.
        if (select.getWithItemsList() != null) {
            throw new UnsupportedOperationException("不支持 with");
        }
        return source;
    }
}
