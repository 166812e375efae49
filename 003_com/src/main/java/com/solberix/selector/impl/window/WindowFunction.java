/*
 * Window function node that dispatches itself to a WindowFunctionVisitor and is serializable.
 */
package com.solberix.selector.impl.window;

import java.io.Serializable;

public interface WindowFunction extends Serializable {
    <T> T accept(WindowFunctionVisitor<T> visitor);
}
