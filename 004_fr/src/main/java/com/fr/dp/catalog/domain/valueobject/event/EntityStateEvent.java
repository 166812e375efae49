/*
 * Records an update to a node's work state, keyed by node id and described by a NodeUpdateDTO from
 * the interfaces layer. It replays the update by passing both unchanged to updateWorkState on the
 * root package node.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.util.JsonUtil;

public class EntityStateEvent extends AbstractNodeChangeEvent {
    private String nodeId;
    private NodeUpdateDTO nodeUpdateDTO;

    public EntityStateEvent(String nodeId, NodeUpdateDTO nodeUpdateDTO, Long preState, Long currentState) {
        super(preState, currentState);
        this.nodeId = nodeId;
        this.nodeUpdateDTO = nodeUpdateDTO;
    }

    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        // No path is stored, so the root receives only the id to locate the node.
        rootPackageNode.updateWorkState(nodeId, nodeUpdateDTO);
    }

    @Override
    public String toString() {
        return String.format("[EntityStateEvent: %s]", JsonUtil.toJsonString(this));
    }
}
