/*
 * Implements the record service as a thin layer over WorkExecRecordRepository, which is injected
 * through the constructor; most methods delegate directly, while getLastWeek computes a time
 * window and recordStatus reads, changes and saves a record.
 */
package com.fr.dp.devwork.instance.application.services.impl;

import com.fr.dp.devwork.instance.application.services.WorkExecRecordService;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordRepository;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.util.List;

@Service
public class WorkExecRecordServiceImpl implements WorkExecRecordService {

    private final WorkExecRecordRepository workExecRecordRepository;

    public WorkExecRecordServiceImpl(WorkExecRecordRepository workExecRecordRepository) {
        this.workExecRecordRepository = workExecRecordRepository;
    }

    /**
     * 根据 executeId 获取 record
     *
     * @param executeId 执行 id
     * @return WorkExecRecordEntity
     */
    @Override
    public WorkExecRecordEntity get(String executeId) {
        return workExecRecordRepository.getByExecuteId(executeId);
    }

    /**
     * 记录任务信息
     *
     * @param info 实例信息
     */
    @Override
    public void addRecord(WorkExecRecordEntity info) {
        workExecRecordRepository.saveOrUpdate(info);
    }

    @Override
    public List<WorkExecRecordEntity> getLastWeek(String taskId) {
        // The window reaches one week back from the moment of the call, so a call at 10:00 covers
        // starts from 10:00 seven days earlier up to now; TimeUtil turns both ends into
        // timestamps.
        LocalDateTime dateTime = LocalDateTime.now();
        LocalDateTime lastWeekDataTime = dateTime.minusWeeks(1);
        long now = TimeUtil.dateTime2Timestamp(dateTime);
        long lastWeek = TimeUtil.dateTime2Timestamp(lastWeekDataTime);
        return getFromStartTimeInterval(taskId, lastWeek, now);
    }

    /**
     * Filters on start time by passing the START exec time type to the repository.
     */
    private List<WorkExecRecordEntity> getFromStartTimeInterval(String taskId, long startTime, long finishTime) {
        return workExecRecordRepository.getFromTimeInterval(taskId, startTime, finishTime, WorkExecRecordRepository.ExecTimeType.START);
    }

    @Override
    public List<WorkExecRecordEntity> getRecordsByWorkId(String taskId) {
        return workExecRecordRepository.getByWorkId(taskId);
    }

    /**
     * 记录某个实例状态
     *
     * @param executeId 执行 id
     * @param status    运行状态
     */
    @Override
    public void recordStatus(String executeId, ExecuteTaskStatus status) {
        // Loads the record, changes only its status and saves it again; if the lookup yields null,
        // the setter call throws NullPointerException and nothing is saved.
        WorkExecRecordEntity recordEntity = this.get(executeId);
        recordEntity.setTaskStatus(status);
        workExecRecordRepository.saveOrUpdate(recordEntity);
    }

    @Override
    public List<WorkExecRecordEntity> getUnfinished() {
        return workExecRecordRepository.getUnfinishedEntities();
    }

    @Override
    public WorkExecRecordEntity getByWorkIdWithMaxLastModifiedTime(String taskId, long startTime, long endTime) {
        // The start and end bounds pass through unchanged, and the repository picks the matching
        // record.
        return workExecRecordRepository.getByWorkIdWithMaxLastModifiedTime(taskId, startTime, endTime);
    }
}
