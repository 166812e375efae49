/*
 * Mutable holder for the ids of a node's previous and next siblings, with a static factory and a
 * toString for logging.
 */
package com.fr.dp.catalog.domain.valueobject;

/**
 * Position of a node among its siblings: the ids of the nodes before and after it ("" when none).
 */
public class NodeRelation {

    private String preNodeId;

    private String nextNodeId;

    public NodeRelation() {
    }

    public NodeRelation(String preNodeId, String nextNodeId) {
        this.preNodeId = preNodeId;
        this.nextNodeId = nextNodeId;
    }

    public static NodeRelation of(String preNodeId, String nextNodeId) {
        return new NodeRelation(preNodeId, nextNodeId);
    }

    public String getPreNodeId() {
        return preNodeId;
    }

    public void setPreNodeId(String preNodeId) {
        this.preNodeId = preNodeId;
    }

    public String getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(String nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    @Override
    public String toString() {
        // A null id prints as the text null and an empty one prints as nothing, so the two cases
        // stay distinguishable in logs.
        return "NodeRelation{preNodeId=" + preNodeId + ", nextNodeId=" + nextNodeId + '}';
    }
}
