/*
 * Roles a node can take, each with a lowercase display name.
 */
package com.lorbenex.polars.api.node;

/**
 * @Description 节点类型
 */
public enum NodeType {
    STAND_ALON("standalone"),
    MASTER("master"),
    WORKER("worker"),
    MONITOR("monitor");

    private String typeName;

    NodeType(String value) {
        typeName = value;
    }

    public String getTypeName() {
        return typeName;
    }
}
