/*
 * Matches values to string groups through a map from member text to the names of every group that
 * lists it, in group order. Lookup uses CastUtils.toString of the value as the key, and
 * getBelongToGroup takes the first name.
 */
package com.solberix.api.criterion.group;

import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.utils.CastUtils;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class StringGroupMatcher implements GroupMatcher {
    private Map<String, List<String>> groupMap = new HashMap<>();

    public StringGroupMatcher(List<CustomGroup> groups) {
        init(groups);
    }

    private void init(List<CustomGroup> groups) {
        for (CustomGroup group : groups) {
            CustomStringGroup stringGroup = (CustomStringGroup) group;
            String groupName = stringGroup.getGroupName();
            // An empty member registers both the null key and "" once per group. Without one,
            // isContainNull adds only the null key.
            boolean notContainEmptyStr = true;
            for (String member : stringGroup.getMembers()) {
                if (StringUtils.isNotEmpty(member)) {
                    addMember(member, groupName);
                } else {
                    if (notContainEmptyStr) {
                        notContainEmptyStr = false;
                        addMember(null, groupName);
                        addMember("", groupName);
                    }
                }
            }
            if (notContainEmptyStr) {
                if (stringGroup.isContainNull()) {
                    addMember(null, groupName);
                }
            }
        }
    }

    private void addMember(String member, String groupName) {
        // A member repeated in one group, or shared by several groups, appends the name each time,
        // and CustomGroupColumn.getQuantity counts those entries.
        groupMap.computeIfAbsent(member, s -> new ArrayList<>()).add(groupName);
    }

    @Override
    public Optional<String> getBelongToGroup(Object value) {
        Optional<List<String>> belongToGroups = getBelongToGroups(value);
        return belongToGroups.map(groups -> groups.get(0));
    }

    @Override
    public Optional<List<String>> getBelongToGroups(Object value) {
        String str = CastUtils.toString(value);
        return Optional.ofNullable(groupMap.get(str));
    }
}
