/*
 * Static helpers for the Polars adapter. They strip formula aliases from a table through a
 * QueryNode round trip, cast expressions by column type, and decide whether a criteria or a
 * projection aggregates. Both aggregate checks delegate each per-projection decision to a newly
 * created IsAggregateVisitor.
 */
package com.solberix.adapt.parser.impl.utils;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.selector.optimize.node2table.NodeToTableConverter;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.table2node.TableToQueryNodeConverter;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;

/**
 * 一个值传递多个其他地方的写在这里
 */
public class PolarsHelper {

    /**
     * Converts the table to a QueryNode tree, rewrites it with RemoveFormulaAliasVisitor, and
     * converts the rewritten tree back into a Table.
     */
    public static Table removeFormulaAlias(Table table) {
        QueryNode queryNode = TableToQueryNodeConverter.convert(table);
        queryNode = queryNode.accept(new RemoveFormulaAliasVisitor());
        return (new NodeToTableConverter()).convert(queryNode);
    }

    /**
     * Double, Float and Decimal all go through cast2Double. Any type without a case throws
     * UnsupportedEngineException naming the type.
     */
    public static RowExpression castTypes(Type type, RelationBuilder builder, RowExpression exp) {
        switch (type) {
            case Bool:
                return builder.cast2Bool(exp);
            case Int:
                return builder.cast2Int(exp);
            case Long:
                return builder.cast2Long(exp);
            case Double:
            case Float:
            case Decimal:
                return builder.cast2Double(exp);
            case String:
                return builder.cast2String(exp);
            case Date:
                return builder.cast2Date(exp);
            case Time:
                return builder.cast2Time(exp);
            case Timestamp:
                return builder.cast2Timestamp(exp);
            default:
                throw new UnsupportedEngineException("[POLARS-EXECUTOR] unsupported type: " + type);
        }
    }

    /**
     * 外层表是否为聚合查询
     */
    public static boolean isAggregate(BaseCriteria table) {
        // Checks groups, then having conditions, then projections, then orders, and returns true
        // at the first one that signals aggregation. For example, a query with no groups or having
        // but SUM(x) in its select returns true before its orders are read. Orders count only
        // through their own projection, as in ORDER BY SUM(x).
        IsAggregateVisitor isAggregateVisitor = new IsAggregateVisitor();

        List<Group> groups = table.getGroups();
        if (CollectionUtils.isNotEmpty(groups)) {
            return true;
        }
        List<Condition> havingConditions = table.getHavingConditions();
        if (CollectionUtils.isNotEmpty(havingConditions)) {
            return true;
        }
        List<Projection> select = table.getProjections();
        if (CollectionUtils.isNotEmpty(select)) {
            boolean hasAgg = select.stream().anyMatch(projection -> projection.accept(isAggregateVisitor));
            if (hasAgg) {
                return true;
            }
        }
        List<Order> orders = table.getOrders();
        if (CollectionUtils.isNotEmpty(orders)) {
            return orders.stream().anyMatch(order -> order.getProjection().accept(isAggregateVisitor));
        }
        return false;
    }

    /**
     * Decides from the first AggregateBasicFunctionProjection alone and returns whether that one
     * is GROUPING, ignoring later entries. Other projection kinds are skipped, so an empty
     * collection, or one with no basic aggregate, gives false.
     */
    public static boolean isCalculateGroupingID(Collection<AggregateProjection> values) {
        for (AggregateProjection value : values) {
            if (value instanceof AggregateBasicFunctionProjection) {
                return ((AggregateBasicFunctionProjection) value).getFunction() == BasicAggregateFunction.GROUPING;
            }
        }
        return false;
    }

    /**
     * Applies the check to a single projection only, without looking at groups, having conditions
     * or orders.
     */
    public static boolean isAggregate(Projection projection) {
        return projection.accept(new IsAggregateVisitor());
    }
}
