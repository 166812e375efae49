/*
 * Holds one row of a run-record summary: a plan's id, name, schedule type and work count, plus a
 * map of counts. It can be filled through the constructor or through setters, and it does no
 * computing of its own.
 */
package com.fr.dp.devwork.instance.interfaces.dto;

import com.fr.dp.plan.domain.valueobject.ScheduleType;

import java.util.Map;

/**
 * Run record counts by status for one plan, with the plan's id, name, schedule type and number
 * of works.
 */
public class RecordOverviewWithPlanDTO {

    private String planId;

    private String planName;

    private ScheduleType scheduleType;

    /**
     * A primitive int, so it is 0 rather than null when the no-argument constructor is used.
     */
    private int workCount;

    /**
     * Stays null unless it is set. Counts are boxed Long values, so a missing key returns null
     * from get rather than 0.
     */
    private Map<String, Long> recordSummary;

    public RecordOverviewWithPlanDTO() {
    }

    public RecordOverviewWithPlanDTO(String planId, String planName, ScheduleType scheduleType, int workCount,
                                     Map<String, Long> recordSummary) {
        this.planId = planId;
        this.planName = planName;
        this.scheduleType = scheduleType;
        this.workCount = workCount;
        // Stores the caller's map itself, not a copy, so later changes to that map show through
        // getRecordSummary.
        this.recordSummary = recordSummary;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public Map<String, Long> getRecordSummary() {
        return recordSummary;
    }

    public void setRecordSummary(Map<String, Long> recordSummary) {
        this.recordSummary = recordSummary;
    }
}
