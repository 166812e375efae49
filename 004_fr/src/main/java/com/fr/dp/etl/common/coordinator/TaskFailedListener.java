/*
 * Gets the exception when a running task fails.
 */
package com.fr.dp.etl.common.coordinator;

public interface TaskFailedListener {

    /**
     * 运行时异常消息的处理交互
     */
    void onTaskFailed(Exception exception);

}
