/*
 * Pairs a plan overview with a catalog tree node so both travel as one result.
 * getEventSchedulePlanOverViewWithTreeNode in EventSchedulePlanService returns this type.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.TreeNodeDTO;

public class EventSchedulePlanOverviewWithTreeNodeDTO {
    private EventSchedulePlanOverviewDTO schedule;
    private TreeNodeDTO treeNode;

    /**
     * Stores both references as given, with no null checks.
     */
    public EventSchedulePlanOverviewWithTreeNodeDTO(EventSchedulePlanOverviewDTO schedule, TreeNodeDTO treeNode) {
        this.schedule = schedule;
        this.treeNode = treeNode;
    }

    public EventSchedulePlanOverviewDTO getSchedule() {
        return schedule;
    }

    public void setSchedule(EventSchedulePlanOverviewDTO schedule) {
        this.schedule = schedule;
    }

    public TreeNodeDTO getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNodeDTO treeNode) {
        this.treeNode = treeNode;
    }
}
