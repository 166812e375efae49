/*
 * Records the ratification of a temporary entity, identified by id along with a name and a DPUser.
 * It replays the ratification by passing these three values to ratifyTempEntity on the root
 * package node, alongside the inherited before and after state values.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.util.JsonUtil;

public class TempEntityRatifyEvent extends AbstractNodeChangeEvent {

    private String entityId;

    private String entityName;

    private DPUser user;

    public TempEntityRatifyEvent(String entityId, String entityName, DPUser user, Long preState, Long currentState) {
        super(preState, currentState);
        this.entityId = entityId;
        this.entityName = entityName;
        this.user = user;
    }

    @Override
    public void apply(IRootPackageNode rootPackageNode) {
        // Carries no path and no node object. The root receives only the id, name and user, with
        // no path to locate the entity.
        rootPackageNode.ratifyTempEntity(entityId, entityName, user);
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public DPUser getUser() {
        return user;
    }

    public void setUser(DPUser user) {
        this.user = user;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public String toString() {
        return String.format("[TempEntityRatifyEvent: %s]", JsonUtil.toJsonString(this));
    }
}
