/*
 * Defines how per-table sync counters of pipeline tasks are recorded and read back as task-level,
 * table-level or summed figures over a time range.
 */
package com.fr.dp.pipeline.monitor.application;

import com.fr.dp.pipeline.monitor.domain.entity.TableInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.TaskMonitorBean;

import java.util.Map;

public interface PipelineSyncInformation {
    /**
     * Counter order: read inserts, updates and deletes; written inserts, updates and deletes; then
     * failed writes.
     */
    void save(String taskId, String sourceTableId, long readInsertNum, long readUpdateNum, long readDeleteNum, long writeInsertNum, long writeUpdateNum,  long writeDeleteNum, long writeFailedNum);

    TaskMonitorBean getTaskInformation(String taskId, long startTimeStamp, long endTimeStamp);


    TableInformationBean getTableInformation(String taskId, String sourceTableId, long startTimestamp, long endTimestamp);

    /**
     * The outer map is keyed per source table of the task.
     */
    Map<String, Map<String, Long>> getTableInformationSumMap(String taskId, long startTimestamp, long endTimestamp);

    Map<String, Long> getAllTableInformationSumMap(long startTime, long endTime);


}
