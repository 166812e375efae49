/*
 * Supplies a worker node's id and the port, path and auth key of its RPC and daemon endpoints.
 */
package com.fr.dp.scheduler.distributed.worker.system;

/**
 * 系统信息
 * 各个方法约定返回系统约定的参数信息
 *
 */
public interface WorkerSystemInfoProvider {

    String workerNodeId();

    String rpcAuthKey();

    String daemonAuthKey();

    int rpcPort();

    String rpcPath();

    int daemonPort();

    String daemonPath();
}
