package com.fr.workspace.engine.client.heartbeart;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * 远程工作空间的心跳, 由服务器实现, 客户端经代理调用
 */
public interface WorkspaceHeartbeat {

    /**
     * @return 心跳间隔, 毫秒
     */
    int getInterval();

    /**
     * 发送一次心跳
     *
     * @param connection 当前连接
     * @return 服务器上该连接的状态, 客户端据此处理
     */
    WorkspaceBeatState statefulBeat(WorkspaceConnection connection);

    /**
     * 关闭连接
     *
     * @param connection 当前连接
     */
    void close(WorkspaceConnection connection);
}
