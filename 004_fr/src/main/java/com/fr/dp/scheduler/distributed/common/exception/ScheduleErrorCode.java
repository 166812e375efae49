/*
 * Enumerates the scheduler's error codes, each pairing a string code with an English description
 * and returning both through the ErrorCode interface. Codes are grouped by a shared prefix, and
 * the two-digit counter restarts at 00 in each group.
 */
package com.fr.dp.scheduler.distributed.common.exception;

import com.fr.dp.exception.ErrorCode;

public enum ScheduleErrorCode implements ErrorCode {

    /**
     * Each group has its own prefix, so every code is distinct even though several end in 00.
     */
    JOB_NOT_FOUND("SchedulerErrorCode-00", "Job not found."),

    EVENT_HANDLER_NOT_FOUND("WorkScheduleErrorCode-00", "Event handler not found."),
    TERMINATE_WORK_FAILED("WorkScheduleErrorCode-01", "Terminate work failed."),

    JOB_DISPATCH_FAILED("JobSchedulerErrorCode-00", "Job dispatch failed."),
    JOB_RESUME_FAILED("JobSchedulerErrorCode-01", "Job resume failed."),
    JOB_FALL_OVER("JobSchedulerErrorCode-02", "Job fall over."),

    WORK_METADATA_NOT_FOUND("WorkMetadataErrorCode-00", "Work metadata not found."),

    JOB_EXECUTE_ERROR("JobExecuteErrorCode-00", "Job execute error."),

    RPC_ERROR("RpcErrorCode-00", "Rpc call error."),
    RPC_IO_ERROR("RpcErrorCode-01", "Rpc network error."),

    WORKER_NODE_MANAGER_ERROR("WorkerNodeErrorCode-00", "Error occurred in worker node manager."),
    WORKER_NODE_NOT_FOUND("WorkerNodeErrorCode-01", "Worker node not found."),
    WORKER_NODE_REGISTER_ERROR("WorkerNodeErrorCode-02", "Worker node register error."),
    WORKER_NODE_KILL_ERROR("WorkerNodeErrorCode-03", "Worker node kill error."),
    WORKER_NODE_SERVER_ERROR("WorkerNodeErrorCode-04", "Worker node server error."),
    /**
     * New constants go before this semicolon, and each must supply both a code and a description
     * for the constructor.
     */
    ;

    private final String code;
    private final String description;

    ScheduleErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
