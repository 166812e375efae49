/*
 * Records the creation of a package node at a catalog path, with before and after state values. It
 * replays the creation by passing the stored node's parent id, id, name, next node id and user to
 * createPackage on the root package node.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

/**
 * 创建包
 */
public class PackageCreateEvent extends AbstractNodeChangeEvent {

    private NodePath nodePath;
    private PackageNode node;

    public PackageCreateEvent(NodePath nodePath, PackageNode node, Long preState, Long currentState) {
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
        // Argument order here is id, then name, then next node id. This differs from createEntity,
        // which takes next node id before id. A null node throws NullPointerException.
        rootPackageNode.createPackage(nodePath, node.getPid(), node.getId(), node.getName(), node.getNextNodeId(), node.getUser());
    }

    public void setNode(PackageNode node) {
        this.node = node;
    }

    public void setNodePath(NodePath nodePath) {
        this.nodePath = nodePath;
    }

    @Override
    public String toString() {
        return String.format("[PackageCreateEvent: %s]", JsonUtil.toJsonString(this));
    }
}
