/*
 * Heartbeat results that each carry their own reaction: ALIVE does nothing and INVALID throws
 * WorkspaceConnectionException.
 */
package com.fr.workspace.engine.client.heartbeart;

import com.fr.workspace.engine.exception.WorkspaceConnectionException;

/**
 * 心跳时服务器上连接的状态. 客户端收到后执行 {@link #action()}: 连接失效时抛出异常, 计入心跳失败.
 */
public enum WorkspaceBeatState {

    /**
     * 连接有效
     */
    ALIVE {
        @Override
        public void action() {
        }
    },

    /**
     * 服务器上已没有该连接(过期或被踢出)
     */
    INVALID {
        @Override
        public void action() {
            throw new WorkspaceConnectionException("The connection is no longer valid on the server.");
        }
    };

    /**
     * Each constant must implement this, so a new state has to decide whether it throws.
     */
    public abstract void action();
}
