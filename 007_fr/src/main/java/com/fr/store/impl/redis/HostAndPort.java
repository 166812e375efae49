/*
 * Describes one redis node as a serializable, cloneable value with a host, a port, a result string
 * and a password, all set through bean accessors. Equality and the hash use host and port alone,
 * so nodes that differ only in result or password count as one entry in sets and maps.
 */
package com.fr.store.impl.redis;

import java.io.Serializable;
import java.util.Objects;

/**
 * 一个 redis 节点: 地址, 端口, 探测结果(节点状态)和节点密码. 相等只看地址和端口.
 */
public class HostAndPort implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String host = "";

    private int port;

    private String result = "";

    private String password = "";

    public HostAndPort() {
    }

    public HostAndPort(String host, int port, String result) {
        this.host = host;
        this.port = port;
        this.result = result;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostAndPort)) {
            return false;
        }
        HostAndPort that = (HostAndPort) o;
        // Result and password are left out, so two entries for the same address still match after
        // a new probe result is set on one of them.
        return port == that.port && Objects.equals(host, that.host);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps the hash contract.
        return Objects.hash(host, port);
    }

    @Override
    public HostAndPort clone() throws CloneNotSupportedException {
        // Field-by-field copy made by Object.clone, so the copy holds the same string references;
        // it cannot throw here because the class implements Cloneable.
        return (HostAndPort) super.clone();
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
