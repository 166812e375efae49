/*
 * Window function that applies a fixed aggregate function to one dimension. Both values are set
 * only in the constructor and have no setters. accept calls the visitor's AggBasicFunction
 * overload, passing this instance. equals and hashCode both compare the function and the dimension
 * through AssistUtils, so two instances built from equal values count as the same key in hash
 * collections.
 */
package com.solberix.selector.impl.window.agg;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.fr.stable.AssistUtils;

public class AggBasicFunction implements WindowFunction {
    private FixedAggregateFunction function;
    private Dimension dimension;

    public AggBasicFunction(FixedAggregateFunction function, Dimension aggDimension) {
        this.function = function;
        this.dimension = aggDimension;
    }

    public FixedAggregateFunction getFunction() {
        return function;
    }

    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rather than a class check means subclass instances can compare equal to this
        // one.
        return o instanceof AggBasicFunction
                && AssistUtils.equals(this.function, ((AggBasicFunction) o).function)
                && AssistUtils.equals(this.dimension, ((AggBasicFunction) o).dimension);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(function, dimension);
    }

    @Override
    public String toString() {
        // Produces JSON-like text; function and dimension are appended through their own toString
        // without quoting.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"function\":")
                .append(function);
        sb.append(",\"dimension\":")
                .append(dimension);
        sb.append('}');
        return sb.toString();
    }
}
