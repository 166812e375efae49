/*
 * Translates a plain SELECT into a plan: a table scan built from the FROM item, topped by a
 * projection. The class plays two visitor roles: as a select visitor it uses SqlParserContext, and
 * as a select-item visitor it resolves each item against a SchemaLayout of the scan's outputs.
 * Item visits return lists so that one star item can expand into several assignments.
 */
package com.lorbenex.polars.block.sql;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.sql.visitor.AbstractSelectItemVisitor;
import com.lorbenex.polars.block.sql.visitor.AbstractSelectVisitor;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

public class SelectVisitorImpl implements AbstractSelectVisitor<PlanNode, SqlParserContext>,
        AbstractSelectItemVisitor<List<PlanNodeBuilder.Assignment>, SchemaLayout> {
    @Override
    public PlanNode visitPlainSelect(PlainSelect plainSelect, SqlParserContext context) {
        // 1. 先找 from 相关(target table)
        PlanNode ret = new FromItemVisitorImpl().process(plainSelect.getFromItem(), context);
        // 2. 补充 join
        // todo 暂不支持
        // 3. 处理 limit
        Limit limit = plainSelect.getLimit();
        List<OrderByElement> orderByElements = plainSelect.getOrderByElements();
        // sort top/order by
        List<SelectItem> selectItems = plainSelect.getSelectItems();
        if (orderByElements != null) {
            for (OrderByElement element : orderByElements) {
            }
        }
        // 4. 解析
        SchemaLayout layout = new SchemaLayout(ret.getOutputVariables());
        List<PlanNodeBuilder.Assignment> assignments = new ArrayList<>();
        // Assignments keep the select-item order, and star items are expanded in place, so the
        // projected columns follow the SQL's order.
        for (SelectItem item : selectItems) {
            assignments.addAll(process(item, layout));
        }
        // The scan is pushed first so the projection sits on top of it as its input.
        ret = new PlanNodeBuilder()
                .push(ret)
                .project(assignments)
                .build();

        // This check runs after the projection is built, but any LIMIT clause still aborts the
        // translation, so no plan is returned.
        if (limit != null) {
            throw new UnsupportedOperationException("todo");
        }
        return ret;
    }

    @Override
    public List<PlanNodeBuilder.Assignment> visitAllColumns(AllColumns plainSelect, SchemaLayout layout) {
        // Each layout variable is assigned to itself, so SELECT * keeps every scan column under
        // its own name.
        return layout.getVariables()
                .stream()
                .map(var -> new PlanNodeBuilder.Assignment(var, var))
                .collect(Collectors.toList());
    }

    @Override
    public List<PlanNodeBuilder.Assignment> visitAllTableColumns(AllTableColumns plainSelect, SchemaLayout layout) {
        // TODO: Table 作用域 限定 columns
        return layout.getVariables()
                .stream()
                .map(var -> new PlanNodeBuilder.Assignment(var, var))
                .collect(Collectors.toList());
    }

    @Override
    public List<PlanNodeBuilder.Assignment> visitSelectExpressionItem(SelectExpressionItem plainSelect, SchemaLayout layout) {
        // TODO: Expression 作用域 限定 columns
        RowExpression expr = new ExpressionVisitorImpl().process(plainSelect.getExpression(), layout);
        String alias = null;
        // Without an AS alias, the output name is generated from Ids.runtimeIncreaseId(); if it
        // returns 7, the column is named alias_7.
        if (plainSelect.getAlias() == null) {
            alias = String.format("alias_%s", Ids.runtimeIncreaseId());
        } else {
            alias = plainSelect.getAlias().getName();
        }
        return ImmutableList.of(new PlanNodeBuilder.Assignment(expr, alias));
    }
}
