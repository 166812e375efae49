/*
 * One result per concrete group class, GroupSingle or GroupingSet, chosen by overload.
 */
package com.solberix.selector.api.group;

import com.solberix.selector.impl.group.GroupSingle;
import com.solberix.selector.impl.group.GroupingSet;

public interface GroupVisitor<T> {
    T visit(GroupSingle group);

    T visit(GroupingSet group);
}
