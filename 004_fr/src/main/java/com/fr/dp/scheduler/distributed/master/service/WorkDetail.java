package com.fr.dp.scheduler.distributed.master.service;

import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;

import java.util.Map;

/**
 * 任务详情，包括配置数据，运行中的任务状态数据
 */
public interface WorkDetail {

    /**
     * @return 任务配置数据
     */
    WorkSnapshot getSnapshot();

    /**
     * 获取任务状态数据
     *
     * @param keys
     * @return 任务状态数据
     */
    Map<String, Object> findWorkStateValues(String... keys);

    /**
     * 获取Job状态数据
     *
     * @param jobId
     * @param keys
     * @return 任务状态数据
     */
    Map<String, Object> findJobStateValues(String jobId, String... keys);
}
