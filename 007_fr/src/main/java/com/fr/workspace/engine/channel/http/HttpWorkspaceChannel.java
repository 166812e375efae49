/*
 * Channel that passes sending and closing to a WorkspaceHttpConnector and holds the connection
 * record the connector works for.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.WorkspaceChannel;

/**
 * 经http连接远程工作空间的通道
 */
public class HttpWorkspaceChannel implements WorkspaceChannel {

    private final WorkspaceHttpConnector connector;
    private final WorkspaceConnection connection;

    public HttpWorkspaceChannel(WorkspaceHttpConnector connector, WorkspaceConnection connection) {
        this.connector = connector;
        this.connection = connection;
        // 连接器发送调用时要带上本通道连接的令牌和用户名
        connector.setChannel(this);
    }

    @Override
    public WorkspaceConnection getConnection() {
        return connection;
    }

    @Override
    public byte[] send(byte[] data) {
        // The connector's reply is passed on unchanged, so the channel's result is whatever the
        // connector returns.
        return connector.request(data);
    }

    @Override
    public void close() {
        // Closing the channel closes the connector, and WorkspaceProxyPool.close triggers this.
        connector.close();
    }
}
