/*
 * States an execution can be in; isTerminal counts only FINISHED, CANCELED and FAILED as final.
 */
package com.fr.dp.etl.runtime.dp.execution;

/**
 * 执行状态
 */
public enum ExecutionState {

    CREATED,
    SCHEDULED,
    /**
     * 部署中。
     * 任务已被分配资源并正在起动过程中
     */
    DEPLOYING,
    RUNNING,
    FINISHED,
    CANCELING,
    CANCELED,
    FAILED,
    RECONCILING,
    INITIALIZING;

    public boolean isTerminal() {
        return this == FINISHED || this == CANCELED || this == FAILED;
    }
}
