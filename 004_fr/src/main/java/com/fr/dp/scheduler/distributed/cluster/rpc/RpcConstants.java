/*
 * Constants for worker RPC: the publish domain, the service name, the worker HTTP paths and the
 * metadata keys of published instances.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc;

/**
 * Rpc相关常量定义
 */
public interface RpcConstants {

    /**
     * Same value as the domain that RpcComponentsRegister passes to CommPublisher.
     */
    String COMM_DOMAIN = "fdl";

    String COMM_SERVICE_NAME = "scheduler.worker.rpc";

    String WORKER_CONTROLLER_PATH = "/scheduler/fdl/worker";

    String WORKER_CONTROLLER_RPC_HANDLER_PATH = "/rpc";


    /**
     * Equals WORKER_CONTROLLER_PATH followed by WORKER_CONTROLLER_RPC_HANDLER_PATH.
     */
    String WORKER_RPC_DEST_PATH = "/scheduler/fdl/worker/rpc";

    String WORKER_DAEMON_DEST_PATH = "/fdl/worker/daemon";

    String WORKER_DAEMON_DEST_PATH_KILL = "/fdl/worker/daemon/kill";

    /**
     * These keys match the attribute names RpcComponentsRegister publishes; lastUpdate is the key
     * it stamps with the refresh time.
     */
    String METADATA_RPC_PATH = "path";

    String METADATA_RPC_AUTH_KEY = "authKey";

    String METADATA_NODE_ID = "workerNodeId";

    String METADATA_SCHEMA = "schema";

    String METADATA_DAEMON_PATH = "daemonPath";

    String METADATA_DAEMON_AUTH_KEY = "daemonAuthKey";

    String METADATA_DAEMON_PORT = "daemonPort";

    String METADATA_DAEMON_SCHEMA = "daemonSchema";

    String METADATA_LAST_UPDATE = "lastUpdate";
}
