/*
 * Records the removal of an entity node from a catalog path. It replays the removal by asking the
 * root package node to delete the entity identified by its parent id and its own id.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

public class EntityDeleteEvent extends AbstractNodeChangeEvent  {

    private NodePath nodePath;
    private EntityNode node;

    public EntityDeleteEvent(NodePath nodePath, EntityNode node, Long preState, Long currentState) {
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
        // Only the parent id and id are read from the stored node, and its other fields play no
        // part in the delete. A null node throws NullPointerException here.
        rootPackageNode.deleteEntity(nodePath, node.getPid(), node.getId());
    }

    public void setNode(EntityNode node) {
        this.node = node;
    }

    public void setNodePath(NodePath nodePath) {
        this.nodePath = nodePath;
    }

    @Override
    public String toString() {
        return String.format("[EntityDeleteEvent: %s]", JsonUtil.toJsonString(this));
    }
}
