/*
 * Keys for metric record bodies and for the per-step aggregation map in ExecutorFocusPointRecord,
 * plus SCHEDULE_TYPE, the type value for task-level records.
 */
package com.fr.dp.focuspoint;

/**
 * 执行环节埋点相关的常量
 *
 */
public interface FDLExecutorConstant {
    String EXEC_USER = "user";
    String ERR_DETAIL = "errDetail";
    String EXEC_THROUGHPUT = "throughput";
    String READ_ROWS = "readRows";
    String WRITE_ROWS = "writeRows";
    String UPDATE_ROWS = "updateRows";
    String DELETE_ROWS = "deleteRows";
    String ERROR_ROWS = "errorRows";
    /**
     * These three keys serve only for aggregation in dealWithLoopNode and are removed before the
     * body is submitted.
     */
    String DURATION = "duration";
    String START_TIME = "startTime";
    String FINISH_TIME = "finishTime";
    String SCHEDULE_TYPE = "SCHED";
}
