/*
 * Carries a node id and display name for one data service app authority, set through fluent
 * setters that each return this same instance so calls can be chained.
 */
package com.fr.dp.auth.app.catalog.valueobject;

import com.fr.decision.authority.data.BaseAuthority;

public class DataServiceAppAuthority extends BaseAuthority {

    private String nodeId = "";

    private String displayName = "";

    /**
     * The authority id is the node id, which is an empty string until nodeId is called.
     */
    @Override
    public String getId() {
        return this.getNodeId();
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DataServiceAppAuthority nodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public DataServiceAppAuthority displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }
}
