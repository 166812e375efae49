package com.fr.base.email.task;

/**
 * Callback of an email sending task: told whether the email was sent, then run.
 */
public abstract class EmailTaskAction {

    private volatile boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Runs after the sending finished (successfully or not, see isSuccess).
     */
    public abstract void afterTask();
}
