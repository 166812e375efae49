/*
 * Immutable description of a data flow node type: a string id, a license item and the node class
 * to instantiate. Support checks are delegated to the license item.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.entities.AbstractDataFlowNode;
import com.fr.dp.node.domain.entities.api.DataFlowNodeType;

/**
 * 节点类型
 */
public abstract class AbstractDataFlowNodeType implements DataFlowNodeType {

    private final String id;
    private final VT4DP vt4DP;
    private final Class<? extends AbstractDataFlowNode> clazz;

    public AbstractDataFlowNodeType(String id, VT4DP vt4DP, Class<? extends AbstractDataFlowNode> clazz) {
        this.id = id;
        this.vt4DP = vt4DP;
        this.clazz = clazz;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Class<? extends AbstractDataFlowNode> clazz() {
        return clazz;
    }

    @Override
    public boolean isSupport() {
        // Delegates entirely to the license item; this type adds no conditions of its own.
        return vt4DP.isSupport();
    }

    @Override
    public void checkSupport() {
        // Any failure or exception comes from the license item's own check.
        vt4DP.checkSupport();
    }
}
