/*
 * Operator subclass built from a WindowBIKind; its package-private constructor keeps creation
 * inside this package.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowBIKind;

public class WindowBIFunction extends Operator {
    WindowBIFunction(WindowBIKind kind) {
        super(kind);
    }
}
