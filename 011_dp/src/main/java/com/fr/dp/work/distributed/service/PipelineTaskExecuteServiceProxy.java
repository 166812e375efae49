package com.fr.dp.work.distributed.service;

import com.fr.dp.work.domain.dataobject.ReSyncBean;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;

/**
 * Task lifecycle operations keyed by task ID: start (optionally as a simulated run), pause, exit,
 * plus re-syncing tables.
 */
public interface PipelineTaskExecuteServiceProxy {

    /**
     * 启动任务
     *
     * @param pipelineTaskId   任务的ID
     * @param simulateExecute  是否模拟执行
     * @return                 启动信息对象
     */
    PipelineStartInfoBean start(String pipelineTaskId, boolean simulateExecute);

    /**
     * 暂停任务
     * @param taskId 要暂停的任务的ID
     */
    void pause(String taskId);

    /**
     * 重新同步表
     *
     * @param reSyncBean 要重新同步的参数
     */
    void reSyncTable(ReSyncBean reSyncBean);

    /**
     * 使任务退出
     * @param taskId 任务的ID
     */
    void exit(String taskId);

}
