/*
 * Immutable value holding a node's identity, type and state strings. Two beans are equal only when
 * all three strings are equal, and hashCode uses the same three fields, so beans can serve as keys
 * in sets and maps.
 */
package com.solberix.adapt.polars.impl.session;

import com.fr.stable.AssistUtils;

public class NodeStateBean {
    private final String nodeIdentity;
    private final String nodeType;
    private final String nodeState;

    public NodeStateBean(String nodeIdentity, String nodeType, String nodeState) {
        this.nodeIdentity = nodeIdentity;
        this.nodeType = nodeType;
        this.nodeState = nodeState;
    }

    public String getNodeId() {
        return nodeIdentity.substring(nodeIdentity.indexOf('(') + 1, nodeIdentity.lastIndexOf(')'));
    }

    public String getNodeIdentity() {
        return nodeIdentity;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getNodeState() {
        return nodeState;
    }


    @Override
    public boolean equals(Object obj) {
        return obj instanceof NodeStateBean &&
                AssistUtils.equals(nodeIdentity, ((NodeStateBean) obj).nodeIdentity) &&
                AssistUtils.equals(nodeType, ((NodeStateBean) obj).nodeType) &&
                AssistUtils.equals(nodeState, ((NodeStateBean) obj).nodeState);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(nodeIdentity, nodeType, nodeState);
    }
}
