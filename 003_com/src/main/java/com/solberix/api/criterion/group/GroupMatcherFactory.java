/*
 * Picks the matcher for a group list. An empty list gets a no-op matcher; otherwise the first
 * group's class decides between numeric and string matching for the whole list.
 */
package com.solberix.api.criterion.group;

import com.solberix.impl.criterion.group.CustomNumGroup;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class GroupMatcherFactory {
    public static GroupMatcher create(List<CustomGroup> customGroups) {
        if (CollectionUtils.isEmpty(customGroups)) {
            return new NoopGroupMatcher();
        }
        CustomGroup customGroup = customGroups.get(0);
        return customGroup instanceof CustomNumGroup ? new NumGroupMatcher(customGroups) : new StringGroupMatcher(customGroups);
    }

}
