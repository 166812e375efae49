/*
 * Stores the dimension and Arguments passed to its constructor in protected fields, for subclasses
 * that implement DimensionCalculator to read.
 */
package com.solberix.selector.api.cal;

import com.solberix.selector.api.dimension.Dimension;

public abstract class AbstractDimensionCalculator<T extends Dimension> implements DimensionCalculator<T> {
    protected T dimension;
    protected Arguments arguments;

    public AbstractDimensionCalculator(T dimension, Arguments arguments) {
        this.dimension = dimension;
        this.arguments = arguments;
    }
}
