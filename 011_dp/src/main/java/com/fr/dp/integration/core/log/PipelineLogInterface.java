/*
 * Contract for storing one pipeline log entry tagged with task, source table, log type, level and
 * class, with the detail given either as text or as a throwable.
 */
package com.fr.dp.integration.core.log;

import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;

public interface PipelineLogInterface {
    void saveLog(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, LogClass logClass, String desc, String detail);

    void saveLog(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, LogClass logClass, String desc, Throwable throwable);
}
