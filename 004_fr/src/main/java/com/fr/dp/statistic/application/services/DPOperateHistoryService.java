package com.fr.dp.statistic.application.services;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;

import java.util.List;

/**
 * 任务编辑历史记录服务
 *
 */
public interface DPOperateHistoryService {

    /**
     * 任务编辑记录
     *
     * @param taskNode
     * @param operateUser
     * @param taskType
     */
    void logTaskEdit(INode taskNode, String operateUser, DPOperateHistoryEntity.TaskType taskType);

    /**
     * 获取最近编辑历史记录
     *
     * @param count
     * @return 列表
     */
    List<DPOperateHistoryEntity> getLastEditHistory(int count);

    /**
     * 按taskType获取最近编辑历史记录
     *
     * @param count
     * @param taskType
     * @return
     */
    List<DPOperateHistoryEntity> getLastEditHistory(int count, String taskType);

    /**
     * The shown implementation matches the argument against taskId, not the record id, so any
     * record of that task counts.
     */
    boolean exist(String id);
}
