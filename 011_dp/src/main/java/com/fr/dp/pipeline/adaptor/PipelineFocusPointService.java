/*
 * Declares the pipeline observation data service. It returns task configuration rows, per-table
 * read/write rows for the last 24 hours, and day or month summaries, each as plain maps of named
 * values.
 */
package com.fr.dp.pipeline.adaptor;

import com.fr.dp.pipeline.adaptor.impl.PipelineFocusPointServiceImpl;

import java.util.List;
import java.util.Map;

/**
 * 管道观测数据服务
 *
 */
public interface PipelineFocusPointService {

    /**
     * Shared implementation instance that callers reach through the interface.
     */
    PipelineFocusPointService INSTANCE = new PipelineFocusPointServiceImpl();

    /**
     * 获取任务配置列表
     *
     * @return 任务配置列表
     */
    List<Map<String, Object>> getTaskConfigMap();

    /**
     * 获取最近24小时的表读写情况表
     *
     * @return 表读写列表集
     */
    List<Map<String, Object>> getTableIOMap();

    /**
     * 获取日级别的汇总信息
     *
     * @return 汇总信息
     */
    Map<String, Object> getDaySummaryMap();

    /**
     * 获取月级别的汇总信息
     *
     * @return 汇总信息
     */
    Map<String, Object> getMonthSummaryMap(long startTime, long endTime);
}
