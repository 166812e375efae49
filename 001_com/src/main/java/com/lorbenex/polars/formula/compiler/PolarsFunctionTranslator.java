/*
 * Declares an enum implementing FunctionTranslator that has no constants, so it has no instances.
 */
package com.lorbenex.polars.formula.compiler;

public enum PolarsFunctionTranslator implements FunctionTranslator {



    ;
}
