/*
 * Window-function wrapper pairing a basic aggregate with the single projection it aggregates.
 * Visitors reach it through accept, and its parameter list is that one projection. Equality and
 * hash both use the aggregate and the projection, so instances built from equal parts match as map
 * keys.
 */
package com.solberix.impl.criterion.projection.window.function.aggregate;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class AggregateBasicFunction implements AggregateFunction {
    private BasicAggregateFunction function;
    private Projection projection;

    public AggregateBasicFunction(BasicAggregateFunction function, Projection projection) {
        this.function = function;
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }

    public BasicAggregateFunction getFunction() {
        return function;
    }

    @Override
    public String getFunctionName() {
        // The name comes from the wrapped aggregate, so a null aggregate makes this call throw.
        return function.getName();
    }

    @Override
    public List<Projection> getParas() {
        // Always an immutable one-element list, even when the projection is null.
        return Collections.singletonList(projection);
    }

    @Override
    public <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AggregateBasicFunction &&
                AssistUtils.equals(this.function, ((AggregateBasicFunction) o).function) &&
                AssistUtils.equals(this.projection, ((AggregateBasicFunction) o).projection);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(function, projection);
    }

    @Override
    public String toString() {
        // Renders a JSON-like text from each field's own toString.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"function\":").append(function);
        sb.append(",\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
