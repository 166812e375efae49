/*
 * Holds three maps from names to Boolean values, for nodes, data flow nodes and schedule plans.
 * Each starts as an empty LinkedHashMap, so iteration follows insertion order. The setters replace
 * the map itself, so that order and the non-null default hold only until a setter is called.
 */
package com.fr.dp.license.domain.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 开发功能点功能bean
 */
public class DevFunctionPointBean {
    private Map<String, Boolean> node = new LinkedHashMap<>();
    private Map<String, Boolean> dataFlowNode = new LinkedHashMap<>();
    private Map<String, Boolean> schedulePlan = new LinkedHashMap<>();

    public Map<String, Boolean> getNode() {
        return node;
    }

    public void setNode(Map<String, Boolean> node) {
        this.node = node;
    }

    public Map<String, Boolean> getDataFlowNode() {
        return dataFlowNode;
    }

    public void setDataFlowNode(Map<String, Boolean> dataFlowNode) {
        this.dataFlowNode = dataFlowNode;
    }

    public Map<String, Boolean> getSchedulePlan() {
        return schedulePlan;
    }

    public void setSchedulePlan(Map<String, Boolean> schedulePlan) {
        this.schedulePlan = schedulePlan;
    }

}
