/*
 * Visitor with one case for plain groups and one for grouping sets.
 */
package com.solberix.api.criterion.group;

import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.group.GroupingSets;

public interface GroupVisitor<T> {
    T visit(GroupImpl group);

    T visit(GroupingSets group);
}
