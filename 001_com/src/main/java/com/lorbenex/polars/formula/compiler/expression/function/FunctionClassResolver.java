/*
 * Maps a function name to the scalar function class implementing it.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

public interface FunctionClassResolver {

    Class<? extends PolarsScalarFunction> resolve(String functionName);

}
