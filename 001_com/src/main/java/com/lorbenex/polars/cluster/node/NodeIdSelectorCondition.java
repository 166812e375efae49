/*
 * A node selector condition of type Id that carries the id of the node to pick; it only holds the
 * value and does no matching itself.
 */
package com.lorbenex.polars.cluster.node;

/**
 * 选择指定id的node
 */
public class NodeIdSelectorCondition implements NodeSelectorCondition {

    private final String id;

    public NodeIdSelectorCondition(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public NodeSelectorConditionType getConditionType() {
        return NodeSelectorConditionType.Id;
    }

    @Override
    public String toString() {
        return "NodeIdSelectorCondition{id='" + id + "'}";
    }
}
