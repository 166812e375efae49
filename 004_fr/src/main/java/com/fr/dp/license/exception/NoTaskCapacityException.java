/*
 * Unchecked exception raised for exceeding the task limit, carrying the task capacity value it was
 * created with.
 */
package com.fr.dp.license.exception;

import com.fr.dp.util.I18nUtil;

/**
 * 超出任务数限制的异常
 */
public class NoTaskCapacityException extends RuntimeException {

    private int taskCapacity;

    public NoTaskCapacityException(int taskCapacity) {
        // The localized message is fixed here, so a later setTaskCapacity call does not change it.
        super(I18nUtil.getLocText("FDL_Common_License_Exceed_Task_Limit"));
        this.taskCapacity = taskCapacity;
    }

    public int getTaskCapacity() {
        return taskCapacity;
    }

    public void setTaskCapacity(int taskCapacity) {
        this.taskCapacity = taskCapacity;
    }
}
