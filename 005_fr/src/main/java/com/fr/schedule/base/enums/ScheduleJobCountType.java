package com.fr.schedule.base.enums;

/**
 * Counters kept per task run (task name and fire mark) to know when all jobs of a run ended.
 */
public enum ScheduleJobCountType {

    /**
     * Calculation jobs still running.
     */
    SCHEDULE_CALCULATION_JOB_COUNT,
    /**
     * Calculation jobs still running that were started for a single user.
     */
    SCHEDULE_CALCULATION_JOB_COUNT_USER,
    /**
     * Calculation jobs already finished.
     */
    SCHEDULE_CALCULATION_JOB_FINISH,
    /**
     * Result (output) jobs still running.
     */
    SCHEDULE_RESULT_JOB_COUNT
}
