/*
 * Reads and writes work execution records keyed by executeId or task id, including status updates,
 * unfinished records and time-window lookups; WorkExecRecordServiceHolder resolves the
 * implementation.
 */
package com.fr.dp.devwork.instance.application.services;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;

import java.util.List;

public interface WorkExecRecordService {

    WorkExecRecordEntity get(String executeId);

    void addRecord(WorkExecRecordEntity info);

    List<WorkExecRecordEntity> getLastWeek(String taskId);

    List<WorkExecRecordEntity> getRecordsByWorkId(String taskId);

    void recordStatus(String executeId, ExecuteTaskStatus status);

    List<WorkExecRecordEntity> getUnfinished();

    WorkExecRecordEntity getByWorkIdWithMaxLastModifiedTime(String taskId, long startTime, long endTime);
}
