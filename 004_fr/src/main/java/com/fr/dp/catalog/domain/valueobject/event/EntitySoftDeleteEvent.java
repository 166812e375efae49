/*
 * Records a soft delete of an entity node at a catalog path. It replays it through
 * softDeleteEntity on the root package node, which receives the same path, parent id and id that
 * the hard-delete event gives to deleteEntity.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

public class EntitySoftDeleteEvent extends AbstractNodeChangeEvent {
    private NodePath nodePath;
    private EntityNode node;

    public EntitySoftDeleteEvent(NodePath nodePath, EntityNode node, Long preState, Long currentState) {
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
        // Reads only the parent id and id from the stored node. A null node throws
        // NullPointerException when applied.
        rootPackageNode.softDeleteEntity(nodePath, node.getPid(), node.getId());
    }

    public void setNode(EntityNode node) {
        this.node = node;
    }

    public void setNodePath(NodePath nodePath) {
        this.nodePath = nodePath;
    }

    @Override
    public String toString() {
        return String.format("[EntitySoftDeleteEvent: %s]", JsonUtil.toJsonString(this));
    }
}
