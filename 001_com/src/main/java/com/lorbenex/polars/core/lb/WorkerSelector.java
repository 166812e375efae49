package com.lorbenex.polars.core.lb;

import java.util.Map;

/**
 * @Title: WorkerSelector
 * @Description: 选择器，通过worker节点的状态信息和session内参数进行过滤 接口
 */
public interface WorkerSelector {

    /**
     * Selectors filter through lbContext's picked nodes, and context carries the session
     * parameters.
     */
    boolean pick(Map<String, String> context, LBContext lbContext);

}
