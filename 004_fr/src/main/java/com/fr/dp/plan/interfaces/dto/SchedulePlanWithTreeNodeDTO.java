/*
 * Holds a plan, its schedule rule and a catalog tree node together in one object, with no logic of
 * its own.
 */
package com.fr.dp.plan.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.TreeNodeDTO;
import com.fr.dp.plan.domain.entity.PlanDetail;

public class SchedulePlanWithTreeNodeDTO {
    private PlanDetail planDetail;
    private ScheduleRuleDTO schedule;
    private TreeNodeDTO treeNode;

    public SchedulePlanWithTreeNodeDTO() {
    }

    public SchedulePlanWithTreeNodeDTO(PlanDetail detail, ScheduleRuleDTO schedule, TreeNodeDTO treeNode) {
        this.planDetail = detail;
        this.schedule = schedule;
        this.treeNode = treeNode;
    }

    public PlanDetail getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(PlanDetail planDetail) {
        this.planDetail = planDetail;
    }

    public ScheduleRuleDTO getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleRuleDTO schedule) {
        this.schedule = schedule;
    }

    public TreeNodeDTO getTreeNode() {
        return treeNode;
    }

    public void setTreeNode(TreeNodeDTO treeNode) {
        this.treeNode = treeNode;
    }
}
