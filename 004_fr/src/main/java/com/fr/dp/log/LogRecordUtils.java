/*
 * Records work log entries into a LogRecorder only when the entry's level meets the work's
 * effective threshold from WorkLogLevelUtils. Each call resolves the threshold anew, so a cached
 * per-work level takes effect on the next entry.
 */
package com.fr.dp.log;

import com.fr.dp.monitor.log.message.LogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.LogRecorder;

/**
 * 控制日志是否进行记录
 */
public class LogRecordUtils {

    public static void log(String workId, LogRecorder recorder, LogInfo logInfo) {
        LogLevel logLevel = WorkLogLevelUtils.getWorkLogLevel(workId);
        // A smaller threshold number lets more through: with a threshold of 2, an entry of level 3
        // is recorded, and with a threshold of 4 it is dropped. The entry's level name is mapped
        // to a LogLevel through getLogLevel.
        if (logLevel.getLevel() <= LogLevel.getLogLevel(logInfo.getLevel()).getLevel()) {
            recorder.recordLog(logInfo);
        }
    }

    /**
     * The fixed-level helpers below build the LogInfo themselves, using the matching level's name,
     * and apply the same comparison against a constant level.
     */
    public static void logError(String workId, LogRecorder logRecorder, String log) {
        LogLevel logLevel = WorkLogLevelUtils.getWorkLogLevel(workId);
        if (logLevel.getLevel() <= LogLevel.ERROR.getLevel()) {
            logRecorder.recordLog(new LogInfo(LogLevel.ERROR.getName(), log));
        }
    }

    public static void logWarn(String workId, LogRecorder logRecorder, String log) {
        LogLevel logLevel = WorkLogLevelUtils.getWorkLogLevel(workId);
        if (logLevel.getLevel() <= LogLevel.WARN.getLevel()) {
            logRecorder.recordLog(new LogInfo(LogLevel.WARN.getName(), log));
        }
    }

    public static void logInfo(String workId, LogRecorder logRecorder, String log) {
        LogLevel logLevel = WorkLogLevelUtils.getWorkLogLevel(workId);
        if (logLevel.getLevel() <= LogLevel.INFO.getLevel()) {
            logRecorder.recordLog(new LogInfo(LogLevel.INFO.getName(), log));
        }
    }

    public static void logBasicInfo(String workId, LogRecorder logRecorder, String log) {
        LogLevel logLevel = WorkLogLevelUtils.getWorkLogLevel(workId);
        if (logLevel.getLevel() <= LogLevel.BASIC.getLevel()) {
            logRecorder.recordLog(new LogInfo(LogLevel.BASIC.getName(), log));
        }
    }


}
