/*
 * Window dimension that applies an aggregate function over partitions with no ordering: it passes
 * null as the order list to the window base. Equality and hashing therefore rest on the type,
 * alias, partitions, inner dimension and function. Only the extended visitor can process it,
 * because accept with the plain visitor throws.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.fr.stable.AssistUtils;

import java.util.List;

public class AllValueDimension extends BaseWindowDimension {
    private FixedAggregateFunction function;

    public AllValueDimension(Type type, String alias, List<Dimension> partitionBy, Dimension dimension, FixedAggregateFunction function) {
        super(type, alias, partitionBy, null, dimension);
        this.function = function;
    }

    public FixedAggregateFunction getFunction() {
        return function;
    }

    @Override
    public boolean equals(Object o) {
        // The cast is valid because the base equals has already required the same runtime class,
        // and it returns false before this point for any other class or for null.
        return super.equals(o) && AssistUtils.equals(function, ((AllValueDimension) o).function);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), function);
    }

    @Override
    public String toString() {
        // Example: a function named F over inner dimension d prints ALL_VALUE(F(d)).
        return String.format("ALL_VALUE(%s(%s))", function.getName(), super.toString());
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        // The plain visitor is not supported, so callers must use the ExtendDimensionVisitor
        // overload.
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
