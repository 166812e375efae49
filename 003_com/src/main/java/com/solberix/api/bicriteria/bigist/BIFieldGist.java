/*
 * Wraps one projection as a gist. The name is read from the projection on each call, visitors are
 * sent to their BIFieldGist callback, and equality and hashing rest only on the wrapped
 * projection, so two gists over equal projections act as the same map key.
 */
package com.solberix.api.bicriteria.bigist;

import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

/**
 * A gist that is a plain field projection; its name is the projection's name.
 */
public class BIFieldGist implements BIGist {
    private final Projection projection;

    public BIFieldGist(Projection projection) {
        this.projection = projection;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public String getName() {
        return projection.getName();
    }

    @Override
    public <T> T accept(BIGistVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BIFieldGist && AssistUtils.equals(projection, ((BIFieldGist) o).projection);
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares nothing but the projection.
        return AssistUtils.hashCode(projection);
    }

    @Override
    public String toString() {
        return "BIFieldGist{projection=" + projection + '}';
    }
}
