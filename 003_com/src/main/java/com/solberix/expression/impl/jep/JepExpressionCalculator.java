/*
 * Evaluates one formula with JEP. Callers first add each parameter with addVariable, which turns
 * values into JEP doubles and notes any null, and then call eval. If any null was added since the
 * last eval, eval returns the translated null without running JEP.
 */
package com.solberix.expression.impl.jep;

import com.solberix.constant.Type;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultType;
import com.solberix.utils.data.NullUtils;
import org.nfunk.jep.ParseException;

import java.util.Collection;
import java.util.function.Function;

/**
 * Evaluates a formula with JEP. Numbers are computed as doubles; dates as their milliseconds. A
 * null parameter (or null marker) makes the result null.
 */
public class JepExpressionCalculator implements ExpressionCalculator {

    private final JepFormula formula;
    private final Function<String, Type> typeFunction;
    /**
     * Set by any null-like value and cleared only by eval, so it covers just the variables added
     * since the previous eval.
     */
    private boolean hasNull;

    public JepExpressionCalculator(String formula, Collection<String> paras, Function<String, Type> typeFunction) {
        this.formula = new JepFormula(formula, paras);
        this.typeFunction = typeFunction;
    }

    @Override
    public ExpressionCalculator addVariable(String name, Object value) {
        if (value == null || NullUtils.isValueNull(value)) {
            hasNull = true;
            // The variable is still bound, to null, so it does not keep a value from an earlier
            // row.
            formula.getJep().addVariable(formula.toVariable(name), (Object) null);
            return this;
        }
        formula.getJep().addVariable(formula.toVariable(name), toJepValue(value));
        return this;
    }

    /**
     * Integer 3 becomes 3.0, true becomes 1.0, and a Date becomes its epoch milliseconds as a
     * double. Strings and other values pass through as they are.
     */
    private Object toJepValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1D : 0D;
        }
        if (value instanceof java.util.Date) {
            return (double) ((java.util.Date) value).getTime();
        }
        return value;
    }

    @Override
    public <E> E eval(ResultType<E> resultType) {
        // The flag is cleared before returning, so the next set of variables starts without a
        // null.
        if (hasNull) {
            hasNull = false;
            return resultType.translate(null);
        }
        try {
            return resultType.translate(formula.getJep().evaluate(formula.getTopNode()));
        } catch (ParseException e) {
            // A JEP evaluation error surfaces as an unchecked IllegalStateException that keeps the
            // message and cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public Function<String, Type> getTypeFunction() {
        return typeFunction;
    }
}
