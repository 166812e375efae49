/*
 * Contract for reading scheduling plans as lists of string-keyed maps: one list describes the
 * plans and the other pairs plans with their tasks. Callers go through the shared SERVICE
 * instance, which SchedPlanFocusPointServiceImpl backs.
 */
package com.fr.dp.focuspoint;

import com.fr.dp.focuspoint.impl.SchedPlanFocusPointServiceImpl;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface SchedPlanFocusPointService {
    /**
     * 服务实例
     */
    SchedPlanFocusPointService SERVICE = new SchedPlanFocusPointServiceImpl();

    /**
     * 获取 plan_map
     *
     * @return plan_map数据列表
     */
    List<Map<String, Object>> getPlanMaps() throws IOException;

    /**
     * 获取 plan_task
     *
     * @return plan_task数据列表
     */
    List<Map<String, Object>> getRelationMaps() throws IOException;
}
