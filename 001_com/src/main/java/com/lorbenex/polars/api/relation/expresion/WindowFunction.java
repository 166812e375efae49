/*
 * Operator subclass that marks an OperatorKind as a window function and adds no state.
 */
package com.lorbenex.polars.api.relation.expresion;

public class WindowFunction extends Operator {
    public WindowFunction(OperatorKind kind) {
        super(kind);
    }
}
