/*
 * Condition kind that applies to a list of dimensions, read with getDimensions.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.dimension.Dimension;

import java.util.List;

public interface HyperDimensionCondition extends HyperCondition {
    List<Dimension> getDimensions();
}
