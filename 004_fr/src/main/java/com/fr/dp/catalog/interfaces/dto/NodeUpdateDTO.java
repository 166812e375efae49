/*
 * Serializable set of changes for an entity node: description, check and publish states, creation
 * time, and a strategy that derives the new version list from the node. Every constructor takes
 * the two states, while describe, createTime and the version updater stay null when a constructor
 * leaves them out. The updater has no setter, so it is fixed at construction, and readers get a
 * do-nothing updater in place of null.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;

import java.io.Serializable;
import java.util.List;

public class NodeUpdateDTO implements Serializable {
    private static final long serialVersionUID = -8015754050625309852L;


    private String describe;


    private CheckState checkState;

    private PublishState publishState;

    private DPTime createTime;

    /**
     * Declared with the general interface type, although the constructors accept only
     * NodeVersionUpdater.
     */
    private NodePropertyUpdater<List<PublishInfo>> nodeVersionUpdater;

    public NodeUpdateDTO(CheckState checkState, PublishState publishState) {
        this.checkState = checkState;
        this.publishState = publishState;
    }

    public NodeUpdateDTO(String describe, CheckState checkState, PublishState publishState) {
        this.describe = describe;
        this.checkState = checkState;
        this.publishState = publishState;
    }

    public NodeUpdateDTO(CheckState checkState, PublishState publishState, NodeVersionUpdater nodeVersionUpdater) {
        this.checkState = checkState;
        this.publishState = publishState;
        this.nodeVersionUpdater = nodeVersionUpdater;
    }

    public NodeUpdateDTO(String describe, CheckState checkState, PublishState publishState,DPTime createTime, NodeVersionUpdater nodeVersionUpdater) {
        this.describe = describe;
        this.checkState = checkState;
        this.publishState = publishState;
        this.createTime = createTime;
        this.nodeVersionUpdater = nodeVersionUpdater;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public PublishState getPublishState() {
        return publishState;
    }

    public void setPublishState(PublishState publishState) {
        this.publishState = publishState;
    }

    public DPTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(DPTime createTime) {
        this.createTime = createTime;
    }


    /**
     * When no updater was given, this returns a new NodeVersionUpdater.doNothing() on each call.
     * That updater hands back the node's current versions, so callers can apply the result without
     * a null check.
     */
    public NodePropertyUpdater<List<PublishInfo>> getNodeVersionUpdater() {
        return nodeVersionUpdater == null ? NodeVersionUpdater.doNothing() : nodeVersionUpdater;
    }
}
