/*
 * Pairs a work's schedule entries with the set of its schedule plan ids. The accessors store and
 * return the given list and set as they are, with no copying or null handling.
 */
package com.fr.dp.devwork.work.domain.entities.export;

import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;

import java.util.List;
import java.util.Set;

public class ScheduleExportInfo {
    private List<PlanScheduleDTO> workPlanSchedules;
    private Set<String> schedulePlanIds;

    public List<PlanScheduleDTO> getWorkPlanSchedules() {
        return workPlanSchedules;
    }

    public void setWorkPlanSchedules(List<PlanScheduleDTO> workPlanSchedules) {
        this.workPlanSchedules = workPlanSchedules;
    }

    public Set<String> getSchedulePlanIds() {
        return schedulePlanIds;
    }

    public void setSchedulePlanIds(Set<String> schedulePlanIds) {
        this.schedulePlanIds = schedulePlanIds;
    }
}
