package com.fr.schedule.feature.util;

import com.fr.schedule.base.enums.ScheduleJobCountType;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

/**
 * Shared state of schedule task runs, kept in the platform state hub so every cluster node sees
 * it: the task monitoring logs and the job counters of each run (one service per
 * {@link ScheduleJobCountType}, named after the type).
 */
public final class ScheduleStatusService {

    /**
     * Service of the task monitoring logs.
     */
    public static final String TASK_LOG_SERVICE = "schedule-task-log";

    private ScheduleStatusService() {
    }

    /**
     * Monitoring logs of the runs, by fire mark.
     */
    public static StateHubService taskLogService() {
        return StateHubManager.applyForService(TASK_LOG_SERVICE);
    }

    /**
     * Calculation jobs still running, by job count key.
     */
    public static StateHubService calculationJobCountService() {
        return getCleanableStateHubService(ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT.toString());
    }

    /**
     * User-specific calculation jobs still running, by job count key.
     */
    public static StateHubService calculationJobCountUserService() {
        return getCleanableStateHubService(ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT_USER.toString());
    }

    /**
     * Calculation jobs finished, by job count key.
     */
    public static StateHubService calculationJobFinishService() {
        return getCleanableStateHubService(ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_FINISH.toString());
    }

    /**
     * Result jobs still running, by job count key.
     */
    public static StateHubService resultJobCountService() {
        return getCleanableStateHubService(ScheduleJobCountType.SCHEDULE_RESULT_JOB_COUNT.toString());
    }

    /**
     * Tasks executing right now: task name to the previous fire time of the running run.
     */
    public static StateHubService cleanableExecutingTaskService() {
        return getCleanableStateHubService("SCHEDULE_EXECUTING_TASK");
    }

    /**
     * The service of one counter kind; its entries carry the task name as alias so old runs can
     * be found and removed.
     *
     * @param jobKind name of a {@link ScheduleJobCountType}
     */
    public static StateHubService getCleanableStateHubService(String jobKind) {
        return StateHubManager.applyForService("schedule-" + jobKind);
    }
}
