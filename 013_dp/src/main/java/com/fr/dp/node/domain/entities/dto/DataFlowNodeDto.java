package com.fr.dp.node.domain.entities.dto;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;

import java.util.List;

/**
 * The stored form of a flow node on the canvas: its place, its type id, and its content, which is
 * parsed into the node class of the type.
 */
public class DataFlowNodeDto {

    private double x;

    private double y;

    private String nodeType;

    private String compareId;

    private Object nodeContent;

    /**
     * Non-empty when the node distributes its rows to the next nodes.
     */
    private List<ConditionDistributeItem> conditionDistributeItems;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getCompareId() {
        return compareId;
    }

    public void setCompareId(String compareId) {
        this.compareId = compareId;
    }

    public Object getNodeContent() {
        return nodeContent;
    }

    public void setNodeContent(Object nodeContent) {
        this.nodeContent = nodeContent;
    }

    public List<ConditionDistributeItem> getConditionDistributeItems() {
        return conditionDistributeItems;
    }

    public void setConditionDistributeItems(List<ConditionDistributeItem> conditionDistributeItems) {
        this.conditionDistributeItems = conditionDistributeItems;
    }
}
