/*
 * Holds one flag per task group telling whether its time schedule has finished. getTaskGroupInfos
 * returns these as map values.
 */
package com.fr.dp.schedule.event.interfaces.dto;

public class TaskGroupInfoDTO {
    private boolean timeScheduleFinished;

    public TaskGroupInfoDTO(boolean timeScheduleFinished) {
        this.timeScheduleFinished = timeScheduleFinished;
    }

    public boolean isTimeScheduleFinished() {
        return timeScheduleFinished;
    }

    public void setTimeScheduleFinished(boolean timeScheduleFinished) {
        this.timeScheduleFinished = timeScheduleFinished;
    }
}
