package com.fr.schedule.feature.event;

import com.fr.schedule.base.bean.ScheduleTask;

/**
 * A change of schedule tasks: which event it is, and the task before and after (null where it does
 * not apply: no old task for an add, no new task for a delete, neither for a clear).
 */
public class ScheduleTaskChangeInfo {

    private final ScheduleTaskChangeEvent event;

    private final ScheduleTask oldTask;

    private final ScheduleTask newTask;

    private ScheduleTaskChangeInfo(ScheduleTaskChangeEvent event, ScheduleTask oldTask, ScheduleTask newTask) {
        this.event = event;
        this.oldTask = oldTask;
        this.newTask = newTask;
    }

    public static ScheduleTaskChangeInfo addInfo(ScheduleTask task) {
        return new ScheduleTaskChangeInfo(ScheduleTaskChangeEvent.ADD, null, task);
    }

    public static ScheduleTaskChangeInfo deleteInfo(ScheduleTask task) {
        return new ScheduleTaskChangeInfo(ScheduleTaskChangeEvent.DELETE, task, null);
    }

    public static ScheduleTaskChangeInfo updateInfo(ScheduleTask oldTask, ScheduleTask newTask) {
        return new ScheduleTaskChangeInfo(ScheduleTaskChangeEvent.UPDATE, oldTask, newTask);
    }

    public static ScheduleTaskChangeInfo clearInfo() {
        return new ScheduleTaskChangeInfo(ScheduleTaskChangeEvent.CLEAR, null, null);
    }

    public ScheduleTaskChangeEvent getEvent() {
        return event;
    }

    public ScheduleTask getOldTask() {
        return oldTask;
    }

    public ScheduleTask getNewTask() {
        return newTask;
    }
}
