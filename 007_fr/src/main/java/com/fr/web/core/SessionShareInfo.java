/*
 * A serializable pair of session id and cluster node id, built by chaining the two fluent setters,
 * each of which returns this; an unset field reads as null.
 */
package com.fr.web.core;

import java.io.Serializable;

/**
 * 在集群节点间共享的会话信息: 会话id及其所在节点
 */
public class SessionShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String clusterNodeId;

    public SessionShareInfo() {
    }

    public SessionShareInfo sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SessionShareInfo clusterNodeId(String clusterNodeId) {
        this.clusterNodeId = clusterNodeId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getClusterNodeId() {
        return clusterNodeId;
    }
}
