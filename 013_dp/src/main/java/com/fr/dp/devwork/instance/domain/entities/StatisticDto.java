/*
 * Turns a StatisticInfo into a flat bean holding the step id, statistic name, type, and start and
 * finish times, which subclasses such as SimpleStatisticDto extend. The no-argument constructor
 * and setters let it be filled field by field instead.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.monitor.statistic.StatisticInfo;

/**
 * Front-end view of the common fields of one step's statistics.
 */
public class StatisticDto {

    private String stepId;

    private String statisticName;

    private String type;

    private String startTime;

    private String finishTime;

    public StatisticDto() {
    }

    /**
     * Reads the five common fields from info once; later changes to info do not show here. A null
     * info throws NullPointerException. The times are copied as strings, with no parsing.
     */
    public StatisticDto(StatisticInfo info) {
        this.stepId = info.getStepId();
        this.statisticName = info.getStatisticName();
        this.type = info.getType();
        this.startTime = info.getStartTime();
        this.finishTime = info.getFinishTime();
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getStatisticName() {
        return statisticName;
    }

    public void setStatisticName(String statisticName) {
        this.statisticName = statisticName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }
}
