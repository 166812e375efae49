/*
 * Authority record for one data-service catalog node; its id is the node id, and both fields are
 * set through chained setters that return the same object.
 */
package com.fr.dp.auth.api.catalog.valueobject;

import com.fr.decision.authority.data.BaseAuthority;

public class DataServiceAuthority extends BaseAuthority {
    /**
     * Both fields start as empty strings, so the getters return null only if null was passed to a
     * setter.
     */
    private String nodeId = "";

    private String displayName = "";

    @Override
    public String getId() {
        return getNodeId();
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DataServiceAuthority nodeId(String id) {
        this.nodeId = id;
        return this;
    }

    public DataServiceAuthority displayName(String name) {
        this.displayName = name;
        return this;
    }
}
