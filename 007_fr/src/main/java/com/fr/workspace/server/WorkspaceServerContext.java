/*
 * Per-thread holder of the remote connection being served, set by saveCurrentConnection and
 * cleared by resetConnection.
 */
package com.fr.workspace.server;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * 服务器端当前线程正在处理的远程工作空间连接
 */
public class WorkspaceServerContext {

    private static final ThreadLocal<WorkspaceConnection> CURRENT = new ThreadLocal<WorkspaceConnection>();

    private WorkspaceServerContext() {
    }

    public static void saveCurrentConnection(WorkspaceConnection connection) {
        CURRENT.set(connection);
    }

    public static void resetConnection() {
        // Removes the entry, so a reused thread does not keep the previous call's connection.
        CURRENT.remove();
    }
}
