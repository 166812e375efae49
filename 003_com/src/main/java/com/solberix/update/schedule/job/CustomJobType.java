package com.solberix.update.schedule.job;

/**
 * Kinds of update jobs.
 */
public enum CustomJobType {
    /**
     * Loading the data of tables.
     */
    TABLELOAD
}
