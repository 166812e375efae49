/*
 * Recognises a scalar function call and returns its low-cardinality replacement, if any.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;

import java.util.Optional;

public interface UdfMatcher {
    Optional<LowCardUdfFunction> match(PolarsScalarFunction function);
}
