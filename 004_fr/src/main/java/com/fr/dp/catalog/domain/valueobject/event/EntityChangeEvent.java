/*
 * Event that changes a catalog entity's name and description. It carries the parent path and id,
 * the entity id and the new values, and passes the before and after states to the base class.
 * apply forwards these values to the root package node's changeEntity, so replaying the event
 * needs only the root. toString renders the event as JSON through JsonUtil.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.util.JsonUtil;

/**
 * Records a change of an entity's name and description by path and ids, so apply needs no node
 * to replay it.
 */
public class EntityChangeEvent extends AbstractNodeChangeEvent {
    private NodePath parentPath;
    private String parentId;
    private String entityId;
    private String newName;
    private String describe;

    /**
     * preState and currentState go to the base class; the other values are stored as given,
     * including nulls.
     */
    public EntityChangeEvent(NodePath parentPath, String parentId, String entityId, String newName, String describe, Long preState, Long currentState) {
        super(preState, currentState);
        this.parentPath = parentPath;
        this.parentId = parentId;
        this.entityId = entityId;
        this.newName = newName;
        this.describe = describe;
    }

    /**
     * The stored values pass through unchanged; changeEntity does the work of finding the entity
     * and applying the change.
     */
    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        rootPackageNode.changeEntity(parentPath, parentId, entityId, newName, describe);
    }

    public NodePath getParentPath() {
        return parentPath;
    }

    public void setParentPath(NodePath parentPath) {
        this.parentPath = parentPath;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Wraps the JsonUtil output in a bracketed label, for example [EntityChangeEvent: {...}].
     */
    @Override
    public String toString() {
        return String.format("[EntityChangeEvent: %s]", JsonUtil.toJsonString(this));
    }
}
