package com.fr.schedule.feature.event;

import java.io.Serializable;

/**
 * What a schedule execution event is about: the task, the run (fire mark), how much a job counter
 * goes down, the event name and, for user-specific calculations, the user.
 */
public class ScheduleTaskExecuteInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskName;

    private String fireMark;

    private int decreaseCount;

    private String eventType;

    private String userName;

    public ScheduleTaskExecuteInfo() {
    }

    public ScheduleTaskExecuteInfo(String taskName, String fireMark, int decreaseCount, String eventType) {
        this(taskName, fireMark, decreaseCount, eventType, null);
    }

    public ScheduleTaskExecuteInfo(String taskName, String fireMark, int decreaseCount, String eventType, String userName) {
        this.taskName = taskName;
        this.fireMark = fireMark;
        this.decreaseCount = decreaseCount;
        this.eventType = eventType;
        this.userName = userName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Identifies one run of the task.
     */
    public String getFireMark() {
        return fireMark;
    }

    public void setFireMark(String fireMark) {
        this.fireMark = fireMark;
    }

    /**
     * How many jobs the event finished (the amount the counter goes down).
     */
    public int getDecreaseCount() {
        return decreaseCount;
    }

    public void setDecreaseCount(int decreaseCount) {
        this.decreaseCount = decreaseCount;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * The user a calculation ran for, null or empty for runs that are not user-specific.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "ScheduleTaskExecuteInfo{task=" + taskName + ", fireMark=" + fireMark + ", decrease=" + decreaseCount
                + ", event=" + eventType + ", user=" + userName + "}";
    }
}
