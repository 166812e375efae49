/*
 * Groups by several projection sets at once; each inner list is one set. There is no single
 * projection, so callers must read getProjectionsList. Equality depends on the nested lists,
 * including their order.
 */
package com.solberix.impl.criterion.group;

import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.group.GroupVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

import java.util.List;

public class GroupingSets implements Group {
    private final List<List<Projection>> fieldsList;
    public GroupingSets(List<List<Projection>> fieldsList) {
        // The caller's list is kept as the same reference, so later changes to it show through
        // this object.
        this.fieldsList = fieldsList;
    }

    @Override
    public Projection getProjection() {
        // Always throws. Code that handles every Group the same way must check for this type or
        // use getProjectionsList instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<List<Projection>> getProjectionsList() {
        return fieldsList;
    }

    @Override
    public <T> T accept(GroupVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupingSets
                && AssistUtils.equals(fieldsList, ((GroupingSets) o).fieldsList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldsList);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"fieldsList\":").append(fieldsList);
        sb.append('}');
        return sb.toString();
    }
}
