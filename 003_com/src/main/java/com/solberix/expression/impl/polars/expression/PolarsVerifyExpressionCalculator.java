package com.solberix.expression.impl.polars.expression;

import com.solberix.constant.Type;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultType;
import com.solberix.expression.api.engine.SpiderExpression;

import java.util.function.Function;

/**
 * Evaluates a formula value by value with the formula interpreter instead of compiled code, so
 * results of the compiled formula service can be checked against it. Not thread safe: bound
 * values belong to the current row.
 */
public class PolarsVerifyExpressionCalculator implements ExpressionCalculator {

    private final ExpressionCalculator calculator;

    public PolarsVerifyExpressionCalculator(String formula, Function<String, Type> typeFunction) {
        this.calculator = Expressions.calculator(formula, typeFunction, SpiderExpression.TYPE);
    }

    @Override
    public ExpressionCalculator addVariable(String name, Object value) {
        calculator.addVariable(name, value);
        return this;
    }

    @Override
    public <E> E eval(ResultType<E> resultType) {
        return calculator.eval(resultType);
    }
}
