/*
 * Client for testing a connection. Its override skips the periodic heartbeat, so the only beats
 * are the ones the caller sends.
 */
package com.fr.workspace.engine.client;

import com.fr.workspace.engine.channel.WorkspaceChannel;

/**
 * 测试连接用的客户端: 不定时发心跳, 只由 {@link #beatOnce()} 发一次
 */
public class FineWorkspaceTestClient extends FineWorkspaceClient {

    public FineWorkspaceTestClient(WorkspaceChannel channel) {
        super(channel);
    }

    @Override
    protected void startHeartBeat() {
    }

    /**
     * 发一次心跳, 失败时抛出异常
     */
    public void beatOnce() {
        // When the server answers INVALID, action throws WorkspaceConnectionException to the
        // caller.
        heartbeat.statefulBeat(getConnection()).action();
    }
}
