/*
 * Immutable holder pairing a group's id and name with the ids of its tables. The set is stored as
 * given, not copied, so changes made through the caller's reference or getTableIds show up here.
 */
package com.fr.dp.conf.service.dto.map;

import java.util.Set;

public class PipelineTable2GroupBean {

    private final String groupId;
    private final String groupName;
    private final Set<String> tableIds;

    public PipelineTable2GroupBean(String groupId, String groupName, Set<String> tableIds) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.tableIds = tableIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Set<String> getTableIds() {
        return tableIds;
    }
}
