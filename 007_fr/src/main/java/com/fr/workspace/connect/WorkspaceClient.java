/*
 * Client-side handle on a connected remote workspace: object pool, connection record and shutdown.
 */
package com.fr.workspace.connect;

import com.fr.workspace.pool.WorkObjectPool;

/**
 * 已连上的远程工作空间：经对象池取得远程接口，用完关闭
 */
public interface WorkspaceClient {

    WorkObjectPool getPool();

    WorkspaceConnection getConnection();

    void close();
}
