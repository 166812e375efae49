package com.fr.schedule.feature.service.exception;

/**
 * A request on a schedule task cannot be carried out (missing task, missing password...).
 */
public class ScheduleTaskHandleException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScheduleTaskHandleException(String message) {
        super(message);
    }

    public ScheduleTaskHandleException(String message, Throwable cause) {
        super(message, cause);
    }
}
