package com.fr.cluster.core;

import java.io.Serializable;

/**
 * 集群中的一个节点
 */
public interface ClusterNode extends Serializable {

    String getID();

    String getName();

    String getIP();

    int getHttpPort();

    String getWebServerName();

    String getWebContextName();

    /**
     * The trait of the given type this node reports, or null.
     */
    NodeTrait getTrait(NodeTrait.Type type);
}
