/*
 * Holds workflow-level and node-level parameter lists and merges them into one map from name to
 * string value.
 */
package com.fr.dp.devwork.work.param;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 工作流中的参数实体，用于加载不同层级的配置参数
 */
public class DevParamEntity {

    /**
     * 工作流中的配置参数
     */
    private List<ParamEntity> workParams;
    /**
     * 节点层级特有参数
     */
    private List<ParamEntity> nodeParams;

    public List<ParamEntity> getWorkParams() {
        return workParams;
    }

    public void setWorkParams(List<ParamEntity> workParams) {
        this.workParams = workParams;
    }

    public List<ParamEntity> getNodeParams() {
        return nodeParams;
    }

    public void setNodeParams(List<ParamEntity> nodeParams) {
        this.nodeParams = nodeParams;
    }

    /**
     * Work params go in first and node params second, so a node param overrides a work param with
     * the same name. A null value becomes "null" through String.valueOf, and both lists must be
     * set before this is called.
     */
    public Map<String, String> getAllParams() {
        Map<String, String> params = new HashMap<>();
        workParams.forEach(c -> {
            String s = params.put(c.getName(), String.valueOf(c.getValue()));
        });
        nodeParams.forEach(c -> {
            String s = params.put(c.getName(), String.valueOf(c.getValue()));
        });
        return params;
    }
}
