package com.fr.dp.plan.interfaces.dto;

/**
 * A plan with its schedule and how many works it runs.
 */
public class SchedulePlanOverviewDTO {

    private PlanScheduleDTO planSchedule;

    private long workCount;

    public SchedulePlanOverviewDTO() {
    }

    /**
     * A null count is taken as 0.
     */
    public SchedulePlanOverviewDTO(PlanScheduleDTO planSchedule, Number workCount) {
        this.planSchedule = planSchedule;
        this.workCount = workCount == null ? 0L : workCount.longValue();
    }

    public PlanScheduleDTO getPlanSchedule() {
        return planSchedule;
    }

    public void setPlanSchedule(PlanScheduleDTO planSchedule) {
        this.planSchedule = planSchedule;
    }

    public long getWorkCount() {
        return workCount;
    }

    public void setWorkCount(long workCount) {
        this.workCount = workCount;
    }
}
