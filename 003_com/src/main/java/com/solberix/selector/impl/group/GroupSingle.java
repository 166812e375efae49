/*
 * Represents grouping on one column position, and returns it as a one-element list so callers can
 * handle it like a multi-column group.
 */
package com.solberix.selector.impl.group;

import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.group.GroupVisitor;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

/**
 * @Description group by one column
 */
public class GroupSingle implements Group {
    //column index
    private final int index;

    public GroupSingle(int index) {
        this.index = index;
    }

    @Override
    public List<Integer> getGroups() {
        // singletonList gives a fixed one-element list, so index 3 becomes [3] and callers cannot
        // add to it.
        return Collections.singletonList(index);
    }

    @Override
    public <T> T accept(GroupVisitor<T> visitor) {
        // Because this has static type GroupSingle, Java picks the visitor's visit overload that
        // best matches GroupSingle, so visitors can branch on the group kind without instanceof.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupSingle && AssistUtils.equals(index, ((GroupSingle) o).index);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(index);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        // For index 2 this yields {"index":2}.
        sb.append("\"index\":").append(index);
        sb.append('}');
        return sb.toString();
    }
}
