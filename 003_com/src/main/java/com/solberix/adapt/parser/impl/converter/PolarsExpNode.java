/*
 * Wraps either a row expression or an aggregate call together with its output alias and a kind
 * tag. The static factories pick the matching constructor and tag, so a reader checks getKind to
 * know which getter holds the value.
 */
package com.solberix.adapt.parser.impl.converter;

import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.RowExpression;

/**
 * 通用的表达式容器，封装自定义的字段表达式、聚合函数表达式，和窗口函数表达式
 *
 */
public class PolarsExpNode {
    private final ExpKind kind;

    private final String alias;
    /**
     * Each constructor assigns only one of these two fields; the other stays null, so the getter
     * for the other kind returns null.
     */
    private RowExpression expression;
    private AggregateCall aggregateCall;

    public PolarsExpNode(RowExpression expression, String alias, ExpKind kind) {
        this.expression = expression;
        this.alias = alias;
        this.kind = kind;
    }

    public PolarsExpNode(AggregateCall aggregateCall, String alias, ExpKind kind) {
        this.kind=kind;
        this.alias = alias;
        this.aggregateCall = aggregateCall;
    }

    public static PolarsExpNode createRowExp(RowExpression expression, String alias) {
        return new PolarsExpNode(expression, alias, ExpKind.ROW_EXPRESSION);
    }

    /**
     * 实例化窗口函数转化为表达式的封装类
     */
    public static PolarsExpNode createWindow(RowExpression expression, String alias) {
        // Stored exactly like createRowExp; only the WINDOW tag tells a window expression apart
        // from a plain row expression.
        return new PolarsExpNode(expression, alias, ExpKind.WINDOW);
    }


    public static PolarsExpNode createAgg(AggregateCall aggregateCall, String alias) {
        return new PolarsExpNode(aggregateCall, alias, ExpKind.AGGREGATE_CALL);
    }

    public String getAlias() {
        return alias;
    }

    public RowExpression getExpression() {
        return expression;
    }

    public AggregateCall getAggregateCall() {
        return aggregateCall;
    }

    public ExpKind getKind() {
        return kind;
    }
}
