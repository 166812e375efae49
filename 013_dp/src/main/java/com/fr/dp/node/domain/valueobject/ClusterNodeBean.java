/*
 * Copies a cluster node's id, name, IP and HTTP port into a plain bean through the static create
 * factory; everything else is getters and setters.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.cluster.core.ClusterNode;

/**
 * A cluster node as the node list shows it.
 */
public class ClusterNodeBean {

    private String id;

    private String name;

    private String ip;

    private int port;

    /**
     * Reads each value from the node once, so later changes to the node do not reach the bean; the
     * port kept is the node's HTTP port. A null node throws a NullPointerException at the first
     * read.
     */
    public static ClusterNodeBean create(ClusterNode node) {
        ClusterNodeBean bean = new ClusterNodeBean();
        bean.setId(node.getID());
        bean.setName(node.getName());
        bean.setIp(node.getIP());
        bean.setPort(node.getHttpPort());
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
