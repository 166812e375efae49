package com.fr.schedule.base.type;

/**
 * Outcome of one step of a schedule task run, as recorded in the task log.
 */
public enum LogType {
    /**
     * Not started yet.
     */
    LOG_WAITING,
    /**
     * Running.
     */
    LOG_RUNNING,
    /**
     * Finished successfully.
     */
    LOG_SUCCESS,
    /**
     * Failed.
     */
    LOG_FAILED,
    /**
     * Not run, e.g. because its condition was false.
     */
    LOG_SKIP;

    /**
     * Order in which statuses decide a run's status: a failure first, success last.
     */
    public int priority() {
        switch (this) {
            case LOG_FAILED:
                return 0;
            case LOG_RUNNING:
                return 1;
            case LOG_WAITING:
                return 2;
            case LOG_SKIP:
                return 3;
            default:
                return 4;
        }
    }
}
