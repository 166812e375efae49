/*
 * Authority record for one catalog node, whose id is the node id. The fluent setters return the
 * same object, so callers can write new DataDevelopAuthority().nodeId(id) in one expression.
 */
package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.data.BaseAuthority;

public class DataDevelopAuthority extends BaseAuthority {
    /**
     * Starts as an empty string rather than null, and getId returns it unchanged until nodeId is
     * called.
     */
    private String dataDevelopNodeId = "";
    private String displayName="";

    @Override
    public String getId() {
        return getDataDevelopNodeId();
    }

    public String getDataDevelopNodeId() {
        return dataDevelopNodeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * 设置节点Id
     */
    public DataDevelopAuthority nodeId(String id) {
        this.dataDevelopNodeId = id;
        return this;
    }

    public DataDevelopAuthority displayName(String name) {
        this.displayName = name;
        return this;
    }
}
