package com.fr.dp.monitor.log;

/**
 * 提供work运行中的日志
 */
public interface RunningLogProvider {
    /**
     * @param workId work id
     */
    WorkLogInfo getLatestRunningLog(String workId);

    /**
     *
     * @param workId work id
     * @param executeId execute id
     */
    WorkLogInfo getRunningLog(String workId, String executeId);

    /**
     * Does nothing: both lookups always return null, so callers must handle null.
     */
    RunningLogProvider EMPTY = new RunningLogProvider() {
        @Override
        public WorkLogInfo getLatestRunningLog(String workId) {
            return null;
        }

        @Override
        public WorkLogInfo getRunningLog(String workId, String executeId) {
            return null;
        }
    };
}
