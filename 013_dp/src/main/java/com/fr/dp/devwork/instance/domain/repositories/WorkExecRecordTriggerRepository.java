package com.fr.dp.devwork.instance.domain.repositories;

import com.fr.dp.devwork.instance.domain.entities.WorkExecRecordTriggerEntity;

import java.util.List;
import java.util.Set;

/**
 * Access to execution records used for triggering, looked up by task id. The batch methods take a
 * set of task ids and return one list.
 */
public interface WorkExecRecordTriggerRepository {
    /**
     * 根据任务 id 获取上一次执行完成的记录
     *
     * @param taskId 任务 id
     * @return 上次执行记录
     */
    WorkExecRecordTriggerEntity getLastFinishRecord(String taskId);

    /**
     * 一次性获取多个任务的最后执行完成的记录
     *
     * @param taskIds 多个任务 ID
     * @return 上次执行记录
     */
    List<WorkExecRecordTriggerEntity> batchGetLastFinishRecords(Set<String> taskIds);

    /**
     * 根据任务 id 获取最后一次执行成功的记录
     *
     * @param taskId 任务 id
     * @return 上次执行成功的记录
     */
    WorkExecRecordTriggerEntity getLastSuccessRecord(String taskId);

    /**
     * 一次性获取多个任务的最后执行成功的记录
     *
     * @param taskIds 多个任务 Id
     * @return 执行成功的记录
     */
    List<WorkExecRecordTriggerEntity> batchGetLastSuccessRecords(Set<String> taskIds);

    /**
     * 修改相关任务的触发者
     *
     * @param taskIds     任务 ID
     * @param triggerUser 用户
     */
    void updateTriggerList(Set<String> taskIds, String triggerUser);


    /**
     * Stores a single trigger record.
     */
    void addRecord(WorkExecRecordTriggerEntity record);
}
