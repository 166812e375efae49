/*
 * Gives a coordinator the subtask gateway, a way to report task failures, and leveled logging.
 */
package com.fr.dp.etl.common.coordinator;

import com.fr.dp.monitor.log.message.LogLevel;

/**
 * 可传递给 {@link StreamOperatorCoordinator} 的工具接口
 */
public interface StreamOperatorCoordinatorContext {

    SubTaskGateway getSubTaskGateway();

    void onTaskRunningError(Exception exception);

    void log(String starter, LogLevel level);

    @Deprecated
    void logPrepare(String starter);

}
