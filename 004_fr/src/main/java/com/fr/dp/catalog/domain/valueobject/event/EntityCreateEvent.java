/*
 * Records the creation of an entity node at a catalog path, together with the before and after
 * state values. It replays the creation by handing the stored node's fields, not the node object
 * itself, to createEntity on the root package node.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

public class EntityCreateEvent extends AbstractNodeChangeEvent {
    private NodePath nodePath;
    private EntityNode node;


    public EntityCreateEvent(NodePath nodePath, EntityNode node, Long preState, Long currentState) {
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
        // Copies each field out of the stored EntityNode: parent id, next node id, id, name,
        // description, user, check and publish states, creation time and versions. Keep this order
        // in step with createEntity's parameters. A null node throws NullPointerException.
        rootPackageNode.createEntity(nodePath, node.getPid(), node.getNextNodeId(), node.getId(), node.getName(), node.getDescribe(), node.getUser(),
                node.getCheckState(), node.getPublishState(), node.getCreateTime(), node.getVersions());
    }

    public void setNode(EntityNode node) {
        this.node = node;
    }

    public void setNodePath(NodePath nodePath) {
        this.nodePath = nodePath;
    }

    @Override
    public String toString() {
        return String.format("[EntityCreateEvent: %s]", JsonUtil.toJsonString(this));
    }
}
