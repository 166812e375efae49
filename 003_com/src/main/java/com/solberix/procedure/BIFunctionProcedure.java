/*
 * A procedure that computes a result from criteria together with an extra value.
 */
package com.solberix.procedure;

public interface BIFunctionProcedure<C, V, R> {
    R process(C criteria, V value);
}
