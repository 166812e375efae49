/*
 * Records moving a package from one catalog path and parent to another, and replays it through
 * movePackage on the root package node. It mirrors EntityMoveEvent field for field, with packageId
 * in place of entityId. It keeps only paths and ids, never a package node object.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

/**
 * 移动包结构
 */
public class PackageMoveEvent extends AbstractNodeChangeEvent {

    private NodePath fromPath;
    private NodePath toPath;
    private String fromId;
    private String toId;
    private String toNextNodeId;
    private String packageId;

    /**
     * All four id arguments are Strings, so a swapped pair compiles silently. The order is both
     * paths, source id, target id, target next node id, package id, then the two states.
     */
    public PackageMoveEvent(NodePath fromPath, NodePath toPath, String fromId, String toId,
                            String toNextNodeId, String packageId, Long preState, Long currentState) {
        super(preState, currentState);
        this.fromPath = fromPath;
        this.toPath = toPath;
        this.fromId = fromId;
        this.toId = toId;
        this.toNextNodeId = toNextNodeId;
        this.packageId = packageId;
    }

    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        // Passes each path beside its own id (fromPath with fromId, toPath with toId), unlike the
        // constructor's grouping. Keep the pairs matched when editing, or the package lands under
        // the wrong parent.
        rootPackageNode.movePackage(fromPath, fromId, toPath, toId, toNextNodeId, packageId);
    }

    public NodePath getFromPath() {
        return fromPath;
    }

    public void setFromPath(NodePath fromPath) {
        this.fromPath = fromPath;
    }

    public NodePath getToPath() {
        return toPath;
    }

    public void setToPath(NodePath toPath) {
        this.toPath = toPath;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getToNextNodeId() {
        return toNextNodeId;
    }

    public void setToNextNodeId(String toNextNodeId) {
        this.toNextNodeId = toNextNodeId;
    }

    @Override
    public String toString() {
        return String.format("[PackageMoveEvent: %s]", JsonUtil.toJsonString(this));
    }
}
