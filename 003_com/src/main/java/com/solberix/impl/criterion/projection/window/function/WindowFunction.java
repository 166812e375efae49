package com.solberix.impl.criterion.projection.window.function;

import java.io.Serializable;

/**
 * Window function whose concrete kind is reached by double dispatch through accept.
 */
public interface WindowFunction extends Serializable {
    /**
     * function accept
     *
     * @param visitor function visitor
     * @return function result
     */
    <T> T accept(WindowFunctionVisitor<T> visitor);
}
