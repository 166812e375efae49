/*
 * Window function fetching the last value of one projection, built like FirstValue. The general
 * accept comes from the FetchValueFunction default, and the fetch-specific accept below sends
 * visitors to visit(LastValue).
 */
package com.solberix.impl.criterion.projection.window.function.fetch;

import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

public class LastValue implements FetchValueFunction {
    private Projection projection;

    public LastValue(Projection projection) {
        this.projection = projection;
    }


    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public <T> T accept(FetchValueFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Hashing in the class name keeps it apart from a FirstValue over the same projection in
        // most cases.
        return AssistUtils.hashCode("LastValue", projection);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LastValue &&
                AssistUtils.equals(this.projection, ((LastValue) obj).projection);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LastValue{");
        sb.append("\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
