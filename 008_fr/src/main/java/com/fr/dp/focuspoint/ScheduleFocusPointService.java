package com.fr.dp.focuspoint;

import com.fr.dp.focuspoint.impl.ScheduleFocusPointServiceImpl;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Read-only views of scheduled tasks as plain maps; every caller shares the single SERVICE
 * instance created when the interface is initialized.
 */
public interface ScheduleFocusPointService {
    /**
     * 服务实例
     */
    ScheduleFocusPointService SERVICE = new ScheduleFocusPointServiceImpl();

    /**
     * 获取 task_map
     *
     * @return task_map数据列表
     */
    List<Map<String, Object>> getTaskMaps() throws IOException;

    /**
     * 获取上下游三元组
     *
     * @return 三元组形式的数据列表
     */
    Triple<List<Map<String, Object>>, List<Map<String, Object>>, List<Map<String, Object>>> getNodeLineTriple(String userId) throws IOException;

    /**
     * 获取智能调度的 version
     *
     * @return 智能调度的 version
     */
    String getVersion();

    /**
     * 获取 summary_map
     *
     * @return summary_map数据
     */
    Map<String, Object> getTaskSummaryMap(long startTime, long endTime) throws IOException;

    /**
     * 获取全局参数使用统计数据
     *
     * @return 全局参数使用量
     */
    Map<String, Integer> getGlobalParaUsage();

    /**
     * 获取规则列表
     *
     * @return 规则列表
     */
    List<Map<String, Object>> getGlobalMappingRules();
}
