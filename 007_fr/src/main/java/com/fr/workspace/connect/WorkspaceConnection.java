/*
 * Serializable record of one remote workspace connection. The id, user name and token are fixed
 * when it is built, while the client address can later be replaced through update.
 */
package com.fr.workspace.connect;

import java.io.Serializable;

/**
 * 一个远程工作空间连接：连接id、用户名、登录令牌和客户端地址
 */
public class WorkspaceConnection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String userName;
    private final String token;
    /**
     * Volatile so that an address set by update on one thread is seen by other threads that later
     * read getIp.
     */
    private volatile String ip;

    public WorkspaceConnection(String id, String userName, String token, String ip) {
        this.id = id;
        this.userName = userName;
        this.token = token;
        this.ip = ip;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getIp() {
        return ip;
    }

    /**
     * 客户端地址改变（如切换网络）后更新
     */
    public void update(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        // The token is left out, so logging a connection does not print it.
        return "WorkspaceConnection{id=" + id + ", userName=" + userName + ", ip=" + ip + "}";
    }
}
