package com.fr.dp.integration.job;

import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * 实时模式下的任务接口
 */
public interface RealtimeJobService extends JobService {

    /**
     * 判断作业是否在执行
     *
     * @param fdlTaskId 任务id
     * @return 作业是否在执行
     */
    boolean isRunning(String fdlTaskId);

    /**
     * 暂停实时任务
     * @param fdlTaskId taskId
     */
    default void pauseRealTimeJob(String fdlTaskId) {
    };

    /**
     * 全量同步表
     *
     * @param fdlTaskId      fdltask id
     * @param tableConfList  tableConf conf list
     */
    default void reSyncTables(String fdlTaskId, List<Configuration> tableConfList) {
    }
}
