/*
 * Reports fixed identity and connection settings for the single in-memory worker. The node id is
 * the constant below; the auth keys and paths are always empty strings, and the ports are always
 * zero.
 */
package com.fr.dp.scheduler.distributed.inmemory.system;

import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

@Repository
@Conditional(StandaloneLoadCondition.class)
public class InMemoryWorkerSystemInfoProvider implements WorkerSystemInfoProvider {

    /**
     * Public, so other code can compare a worker id against the one this provider returns.
     */
    public static final String IN_MEMORY_NODE_ID = "IN_MEMORY_VIRTUAL_NODE";

    @Override
    public String workerNodeId() {
        return IN_MEMORY_NODE_ID;
    }

    @Override
    public String rpcAuthKey() {
        return "";
    }

    @Override
    public String daemonAuthKey() {
        return "";
    }

    @Override
    public int rpcPort() {
        return 0;
    }

    @Override
    public String rpcPath() {
        return "";
    }

    @Override
    public int daemonPort() {
        return 0;
    }

    @Override
    public String daemonPath() {
        return "";
    }
}
