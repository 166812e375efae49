package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.compare.EXCEL_COMPARE_FUNCTION;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical.EXCEL_AND;

/**
 * Translator of the error-aware formula dialect. Its logical operators are the dialect's own
 * "and", "or" and "not" functions, which pass errors on; comparisons and arithmetic keep their
 * operator names, which the dialect's plugin already overrides.
 */
public enum HihidataFunctionTranslator implements FunctionTranslator {
    INSTANCE;

    @Override
    public RowExpression and(RowExpression left, RowExpression right) {
        return RowExpressions.call("and", left, right);
    }

    @Override
    public RowExpression or(RowExpression left, RowExpression right) {
        return RowExpressions.call("or", left, right);
    }

    @Override
    public RowExpression not(RowExpression expression) {
        return RowExpressions.call("not", expression);
    }

    @Override
    public Class<? extends RowExpression> andClass() {
        return EXCEL_AND.class;
    }

    @Override
    public Class<? extends RowExpression> eqClass() {
        return EXCEL_COMPARE_FUNCTION.EqualsFunction.class;
    }

    @Override
    public Class<? extends RowExpression> gteClass() {
        return EXCEL_COMPARE_FUNCTION.GreaterThanOrEqualsFunction.class;
    }

    @Override
    public Class<? extends RowExpression> lteClass() {
        return EXCEL_COMPARE_FUNCTION.LessThanOrEqualsFunction.class;
    }
}
