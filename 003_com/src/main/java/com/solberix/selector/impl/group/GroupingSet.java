/*
 * Represents grouping on several column positions held in a list, and compares and hashes by that
 * list.
 */
package com.solberix.selector.impl.group;

import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.group.GroupVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * @Description group by multi column
 */
public class GroupingSet implements Group {
    //column indexes
    private final List<Integer> indexes;

    public GroupingSet(List<Integer> indexes) {
        // The list is stored as given, not copied, so later changes made by the caller show
        // through getGroups, equals and hashCode.
        this.indexes = indexes;
    }

    @Override
    public List<Integer> getGroups() {
        // Returns the same list object held here, so callers that change it also change this
        // group's equality and hash.
        return indexes;
    }

    @Override
    public <T> T accept(GroupVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupingSet && AssistUtils.equals(indexes, ((GroupingSet) o).indexes);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(indexes);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // Relies on the list's own toString, so [1, 2] prints as {"indexes":[1, 2]}.
        sb.append("\"indexes\":").append(indexes);
        sb.append('}');
        return sb.toString();
    }
}
