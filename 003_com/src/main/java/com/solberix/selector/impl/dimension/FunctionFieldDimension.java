/*
 * Wraps another dimension in a disaggregate function. The wrapped dimension, type and alias go to
 * BoxDimension, and the function is kept here. Equality and hashing extend the inherited ones with
 * the function, and toString shows only the function's name.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

public class FunctionFieldDimension extends BoxDimension {

    private BasicDisaggregateFunction function;

    public FunctionFieldDimension(Dimension dimension, BasicDisaggregateFunction function, Type type, String alias) {
        super(type, dimension, alias);
        this.function = function;
    }

    public BasicDisaggregateFunction getFunction() {
        return function;
    }

    @Override
    public String toString() {
        // Prints only the function's name, not the wrapped dimension, so function must be
        // non-null.
        return function.getName();
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The inherited comparison must hold and the other object must be of this class before the
        // functions are compared.
        return super.equals(o)
                && o instanceof FunctionFieldDimension
                && AssistUtils.equals(function, ((FunctionFieldDimension) o).getFunction());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), function);
    }
}
