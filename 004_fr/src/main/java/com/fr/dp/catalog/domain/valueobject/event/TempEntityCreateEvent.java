/*
 * Records the creation of a temporary entity node at a catalog path, and replays it via
 * createTempEntity on the root package node. It forwards far fewer fields than the entity create
 * event: parent id, id, name and user only.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.TempEntityNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

public class TempEntityCreateEvent extends AbstractNodeChangeEvent {
    private NodePath nodePath;
    private TempEntityNode node;

    public TempEntityCreateEvent(NodePath nodePath, TempEntityNode node, Long preState, Long currentState) {
        super(preState, currentState);
        this.nodePath = nodePath;
        this.node = node;
    }

    public INode getNode() {
        return node;
    }

    public NodePath getNodePath() {
        return nodePath;
    }

    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        // No next node id, check or publish state, creation time or versions are forwarded, so any
        // such values on the stored node are not replayed. A null node throws
        // NullPointerException.
        rootPackageNode.createTempEntity(nodePath, this.node.getPid(), this.node.getId(), this.node.getName(), this.node.getUser());
    }

    public void setNode(TempEntityNode node) {
        this.node = node;
    }

    public void setNodePath(NodePath nodePath) {
        this.nodePath = nodePath;
    }

    @Override
    public String toString() {
        return String.format("[TempEntityCreateEvent: %s]", JsonUtil.toJsonString(this));
    }
}
