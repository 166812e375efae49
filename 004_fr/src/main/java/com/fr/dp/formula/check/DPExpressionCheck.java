/*
 * Checks a formula against a type map and reports the outcome; INSTANCE is a single shared
 * Polars-based checker.
 */
package com.fr.dp.formula.check;

import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.polars.check.PolarsExpressionCheck;

import java.util.Map;

public interface DPExpressionCheck {
    DPExpressionCheck INSTANCE = new PolarsExpressionCheck();

    DPExpressionCheckResultModel check(String formula, Map<String, Type> typeMap);
}
