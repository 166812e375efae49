/*
 * Asks the session for a lake operation through a node selector built for data-lake workers. A new
 * selector is built on each call, and calls are serialized on the instance monitor.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.cluster.node.NodeSelector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 集群环境下,动态查询可用lake
 */
@Deprecated
public class LakeConnectionRouter {

    private final static Logger LOGGER = LoggerFactory.getLogger(LakeConnectionRouter.class);
    private final Session sessions;

    public LakeConnectionRouter(Session session) {
        this.sessions = session;
    }

    public synchronized LakeBaseOperation getAliveLakeBaseOperation(long perStartTime, int retryTime) {
        return sessions.getLakeBaseOperation(NodeSelector.createDataLakeWorkerSelector());
    }
}
