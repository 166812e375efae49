/*
 * Holds one HTTPCommServer, created with the bean, so RpcWorkerController hands every accepted
 * request to that same server.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc.server;

import com.fr.comm.common.http.HTTPCommServer;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

@Conditional({ClusterLoadCondition.class})
@Component
public class HTTPCommServerHolder {

    private final HTTPCommServer server = new HTTPCommServer();

    public HTTPCommServer getServer() {
        return server;
    }
}
