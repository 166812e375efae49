/*
 * Stores WorkLogInfo records by work id and execute id, gives a work's active log, and runs check
 * with a WorkStatusProvider that judges whether a log is valid. EMPTY ignores writes and returns
 * null from both lookups.
 */
package com.fr.dp.monitor.log;

public interface WorkLogStore {
    void putLog(WorkLogInfo log);

    WorkLogInfo getLog(String workId, String executeId);

    WorkLogInfo getActiveLog(String workId);

    void removeLog(String workId, String executeId);

    void check(WorkStatusProvider provider);

    interface WorkStatusProvider {
        boolean isWorkValid(WorkLogInfo log);
    }

    WorkLogStore EMPTY = new WorkLogStore() {
        @Override
        public void putLog(WorkLogInfo log) {

        }

        @Override
        public WorkLogInfo getLog(String workId, String executeId) {
            return null;
        }

        @Override
        public WorkLogInfo getActiveLog(String workId) {
            return null;
        }

        @Override
        public void removeLog(String workId, String executeId) {

        }

        @Override
        public void check(WorkStatusProvider provider) {

        }
    };
}
