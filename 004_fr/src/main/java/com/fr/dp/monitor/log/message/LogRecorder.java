package com.fr.dp.monitor.log.message;

/**
 * 作为监控日志中记录日志
 */
public interface LogRecorder<T extends LogInfo> {

    /**
     * 记录日志
     *
     * @param logInfo 日志信息
     */
    void recordLog(T logInfo);

}
