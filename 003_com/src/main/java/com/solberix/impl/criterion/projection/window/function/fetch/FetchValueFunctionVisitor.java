package com.solberix.impl.criterion.projection.window.function.fetch;

/**
 * One callback per value-fetching window function.
 */
public interface FetchValueFunctionVisitor<T> {

    T visit(FirstValue function);

    T visit(LastValue function);
}
