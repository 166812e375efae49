/*
 * Holds string constants that name categories of schedule errors.
 */
package com.fr.dp.scheduler.distributed.common.exception;

public interface ScheduleErrorType {

    /**
     * 系统错误
     */
    String SYSTEM = "SYSTEM";

}
