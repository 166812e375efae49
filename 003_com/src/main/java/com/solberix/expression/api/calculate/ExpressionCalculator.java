package com.solberix.expression.api.calculate;

import com.solberix.expression.api.calculate.result.ResultType;

/**
 * Evaluates one formula for changing parameter values: bind each parameter with addVariable,
 * then eval.
 */
public interface ExpressionCalculator {

    /**
     * Binds a parameter; returns this calculator.
     */
    ExpressionCalculator addVariable(String name, Object value);

    <E> E eval(ResultType<E> resultType);
}
