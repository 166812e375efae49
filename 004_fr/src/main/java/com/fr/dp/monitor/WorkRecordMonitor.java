/*
 * Declares a store of work-log records looked up by category, optionally with an id, with
 * pluggable log storage and running-log provider; MONITOR is the shared RecordMonitorImpl
 * instance.
 */
package com.fr.dp.monitor;

import com.fr.dp.monitor.log.RunningLogProvider;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.WorkLogStore;

public interface WorkRecordMonitor {

    WorkRecordMonitor MONITOR = new RecordMonitorImpl();

    void submit(String category, WorkLogInfo workLogInfo);

    WorkLogInfo get(String category);

    WorkLogInfo get(String category, String id);

    WorkLogInfo getBuildLog(String category, String id);

    void remove(String category, String id);

    void setLogStore(WorkLogStore store);

    void setRunningLogProvider(RunningLogProvider provider);

    boolean isBuildLog(WorkLogInfo workLogInfo);
}
