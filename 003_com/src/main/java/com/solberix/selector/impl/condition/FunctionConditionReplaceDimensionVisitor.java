/*
 * Replaces dimensions in a condition tree by applying a caller-supplied function to each one
 * through the base replacing visitor.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.dimension.Dimension;

import java.util.function.Function;

public class FunctionConditionReplaceDimensionVisitor extends AbstractConditionReplaceProjectionVisitor {
    private Function<Dimension, Dimension> function;

    public FunctionConditionReplaceDimensionVisitor(Function<Dimension, Dimension> function) {
        this.function = function;
    }

    @Override
    protected Dimension getReplaceProjection(Dimension dimension) {
        // Whatever the function returns, null included, goes into the rebuilt condition.
        return function.apply(dimension);
    }
}
