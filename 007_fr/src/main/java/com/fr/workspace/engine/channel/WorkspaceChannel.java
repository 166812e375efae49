/*
 * Transport used by the proxy pool: send one serialized call, get back its serialized result, and
 * close when done.
 */
package com.fr.workspace.engine.channel;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * 与远程工作空间服务器之间的通道：发送序列化的调用，取回序列化的结果
 */
public interface WorkspaceChannel {

    WorkspaceConnection getConnection();

    /**
     * @param data 序列化的调用
     * @return 序列化的结果，通道出错时为空数组
     */
    byte[] send(byte[] data);

    void close();
}
