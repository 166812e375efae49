package com.fr.dp.datasource.connection.gpload.util;

/**
 * The address a cluster node serves load files from, as configured in the connection's "ips"
 * property (a JSON list of these).
 */
public class IpBean {

    private String nodeId;

    private String ip;

    public IpBean() {
    }

    public IpBean(String nodeId, String ip) {
        this.nodeId = nodeId;
        this.ip = ip;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
