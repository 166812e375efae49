/*
 * Groups by a single projection. It exposes that projection directly and also as the only grouping
 * set in a one-element list, so code that reads grouping sets can handle it like any other Group.
 */
package com.solberix.impl.criterion.group;

import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.group.GroupVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class GroupImpl implements Group {
    private final Projection field;
    public GroupImpl(Projection field) {
        this.field = field;
    }

    @Override
    public Projection getProjection() {
        return field;
    }

    @Override
    public List<List<Projection>> getProjectionsList() {
        // Example: for projection p this returns [[p]]. Both lists are immutable singletons, so
        // callers cannot add to them.
        return Collections.singletonList(Collections.singletonList(field));
    }

    @Override
    public <T> T accept(GroupVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof rather than getClass, so a subclass instance with an equal field
        // compares equal.
        return o instanceof GroupImpl
                && AssistUtils.equals(field, ((GroupImpl) o).field);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(field);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"field\":").append(field);
        sb.append('}');
        return sb.toString();
    }
}
