/*
 * Serializable description of a cluster node. It holds fixed identity and web address fields plus
 * a changeable map of traits keyed by trait type. Equality and hashing use only the id, so two
 * instances with different names or traits still match.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.NodeTrait;
import com.fr.general.ComparatorUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 节点信息及其本地特征
 */
public class FineClusterNode implements ClusterNode {

    private static final long serialVersionUID = 5301472380581247763L;

    private final String id;
    private final String name;
    private final String ip;
    private final int httpPort;
    private final String webServerName;
    private final String webContextName;
    /**
     * Concurrent map so traits can be put while other threads read; it keeps at most one trait per
     * type.
     */
    private final Map<NodeTrait.Type, NodeTrait> traits = new ConcurrentHashMap<>();

    public FineClusterNode(String id, String name, String ip, int httpPort, String webServerName, String webContextName) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.httpPort = httpPort;
        this.webServerName = webServerName;
        this.webContextName = webContextName;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIP() {
        return ip;
    }

    @Override
    public int getHttpPort() {
        return httpPort;
    }

    @Override
    public String getWebServerName() {
        return webServerName;
    }

    @Override
    public String getWebContextName() {
        return webContextName;
    }

    @Override
    public NodeTrait getTrait(NodeTrait.Type type) {
        return traits.get(type);
    }

    public void putTrait(NodeTrait trait) {
        // Replaces any earlier trait of the same type.
        traits.put(trait.getType(), trait);
    }

    public NodeTrait[] getLocalTraits() {
        // Returns a new array, so puts made afterwards do not show up in it.
        return traits.values().toArray(new NodeTrait[0]);
    }

    @Override
    public boolean equals(Object o) {
        // Any ClusterNode with the same id is equal, including nodes of other ClusterNode types.
        return o instanceof ClusterNode && ComparatorUtils.equals(id, ((ClusterNode) o).getID());
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Format is name(id)@ip:port, e.g. a node named n1 with id x on port 8080 prints n1(x)@
        // followed by its ip and :8080.
        return name + "(" + id + ")@" + ip + ":" + httpPort;
    }
}
