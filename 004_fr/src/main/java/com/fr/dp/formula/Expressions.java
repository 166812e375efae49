/*
 * Builds a calculator for a formula, always backed by the Polars-based implementation, and passes
 * it the optional, possibly null, type map unchanged.
 */
package com.fr.dp.formula;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.PolarsExpressionCalculator;
import com.fr.third.javax.annotation.Nullable;

import java.util.Map;

public class Expressions {
    public static ExpressionCalculator calculator(String formula, @Nullable Map<String, com.fr.dp.formula.contanst.Type> typeMaps) {
       return new PolarsExpressionCalculator(formula,typeMaps);
    }
}
