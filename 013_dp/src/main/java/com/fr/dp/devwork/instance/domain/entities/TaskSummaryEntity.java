/*
 * Holds six task counts as plain ints with getters and setters. Nothing is computed or validated
 * here, so each count stays 0 until a caller sets it. No relation between the counts is enforced;
 * for example, the parts are not checked to add up to taskAmount.
 */
package com.fr.dp.devwork.instance.domain.entities;

public class TaskSummaryEntity {
    private int taskAmount;
    private int inScheduleAmount;
    private int lastSuccessAmount;
    private int lastFailAmount;
    private int lastInvalidAmount;
    private int runningAmount;

    public int getTaskAmount() {
        return taskAmount;
    }

    public int getInScheduleAmount() {
        return inScheduleAmount;
    }

    public int getLastSuccessAmount() {
        return lastSuccessAmount;
    }

    public int getLastFailAmount() {
        return lastFailAmount;
    }

    public void setTaskAmount(int taskAmount) {
        this.taskAmount = taskAmount;
    }

    public void setInScheduleAmount(int inScheduleAmount) {
        this.inScheduleAmount = inScheduleAmount;
    }

    public void setLastSuccessAmount(int lastSuccessAmount) {
        this.lastSuccessAmount = lastSuccessAmount;
    }

    public void setLastFailAmount(int lastFailAmount) {
        this.lastFailAmount = lastFailAmount;
    }

    public int getLastInvalidAmount() {
        return lastInvalidAmount;
    }

    public void setLastInvalidAmount(int lastInvalidAmount) {
        this.lastInvalidAmount = lastInvalidAmount;
    }

    public int getRunningAmount() {
        return runningAmount;
    }

    public void setRunningAmount(int runningAmount) {
        this.runningAmount = runningAmount;
    }
}
