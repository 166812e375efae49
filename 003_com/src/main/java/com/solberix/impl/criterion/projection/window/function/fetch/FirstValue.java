/*
 * Window function fetching the first value of one projection. Only the fetch-specific accept is
 * written here; the general accept is FetchValueFunction's default, which calls
 * visit(FetchValueFunction), from which a visitor can dispatch back here.
 */
package com.solberix.impl.criterion.projection.window.function.fetch;

import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

public class FirstValue implements FetchValueFunction {
    private Projection projection;

    public FirstValue(Projection projection) {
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
        // The class name is mixed into the hash, so FirstValue and LastValue over one projection
        // usually hash apart.
        return AssistUtils.hashCode("FirstValue", projection);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FirstValue &&
                AssistUtils.equals(this.projection, ((FirstValue) obj).projection);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FirstValue{");
        sb.append("\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
