/*
 * Factory that gives callers one place to build expression nodes, several of whose constructors
 * are package-private. Each method only forwards its arguments to one constructor or static
 * creator and adds no checks of its own.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.List;
import java.util.Map;

public class RowExpressionBuilder {
    public RowExpressionBuilder() {
    }

    public RowExpressionLiteral makeLiteral(Object value) {
        return new RowExpressionLiteral(value);
    }

    /**
     * The type only matters when value is null; for a non-null value the literal derives its type
     * from the value itself.
     */
    public RowExpressionLiteral makeLiteral(Object value, DataType type) {
        return new RowExpressionLiteral(value, type);
    }

    public RowExpression makeCall(ScalarFunction op, List<RowExpression> exprs) {
        return new RowExpressionCall(op, exprs);
    }

    public RowExpressionInputReference makeInputRef(String name) {
        return new RowExpressionInputReference(name);
    }

    public RowExpression makeFormula(String formula, Map<String, String> paraMap) {
        return new RowExpressionFormula(formula, paraMap);
    }

    /**
     * Unlike makeFormula, the parameters here map to expressions rather than to strings.
     */
    public RowExpression makeLambdaFormula(String formula, Map<String, RowExpression> paraMap) {
        return new LambdaFormula(formula, paraMap);
    }

    public RowExpression makeAlias(String name, RowExpression expression) {
        return new RowExpressionAs(name, expression);
    }

    public RowExpression makeScalarSubQuery(RelationNode relationNode) {
        return RowExpressionSubQuery.scalar(relationNode);
    }

    @Deprecated
    public AggregateCall makeAggregateCall(AggregateFunction aggFunction, AggregatePeriod periodType, boolean ignoreNulls, RowExpression arg, String alias) {
        return AggregateCall.createCommon(alias, aggFunction, arg, periodType);
    }
}
