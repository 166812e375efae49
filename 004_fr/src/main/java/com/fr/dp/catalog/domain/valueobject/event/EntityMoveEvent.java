/*
 * Records moving an entity from one catalog path and parent to another, with a target next node
 * id. It replays the move through moveEntity on the root package node. It keeps only paths and
 * ids, never an entity node object, so all it can forward are these values.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

public class EntityMoveEvent extends AbstractNodeChangeEvent {
    private NodePath fromPath;
    private NodePath toPath;
    private String fromId;
    private String toId;
    private String toNextNodeId;
    private String entityId;

    /**
     * Takes both paths first, then source id, target id, target next node id and entity id, then
     * the two states. The four ids are all Strings, so a swapped pair still compiles and shows up
     * only as a wrong move.
     */
    public EntityMoveEvent(NodePath fromPath, NodePath toPath, String fromId, String toId, String toNextNodeId, String entityId, Long preState, Long currentState) {
        super(preState, currentState);
        this.fromPath = fromPath;
        this.toPath = toPath;
        this.fromId = fromId;
        this.toId = toId;
        this.toNextNodeId = toNextNodeId;
        this.entityId = entityId;
    }

    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        // Argument order differs from the constructor. Each path travels beside its own id
        // (fromPath with fromId, toPath with toId), followed by toNextNodeId and entityId.
        // Swapping these pairs would place the entity under the wrong parent.
        rootPackageNode.moveEntity(fromPath, fromId, toPath, toId, toNextNodeId, entityId);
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

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getToNextNodeId() {
        return toNextNodeId;
    }

    public void setToNextNodeId(String toNextNodeId) {
        this.toNextNodeId = toNextNodeId;
    }

    @Override
    public String toString() {
        return String.format("[EntityMoveEvent: %s]", JsonUtil.toJsonString(this));
    }
}
