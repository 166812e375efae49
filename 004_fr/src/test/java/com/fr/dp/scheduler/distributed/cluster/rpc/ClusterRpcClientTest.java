/*
 * Picks a free loopback port by binding a ServerSocket on port 0 and closing it, so nothing
 * listens there. A proxied WorkerNodeManager answers every connection lookup with a URL on that
 * port. sendCommand must then fail with the network error code itself, not merely with some
 * FineDPException.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.rpc.JobCheckCommand;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Master RPC client: a worker that cannot be reached is reported as a network error, the error on
 * which a job send is retried.
 */
class ClusterRpcClientTest {

    @Test
    void unreachableWorkerIsNetworkError() throws Exception {
        int port;
        // Port 0 lets the operating system pick a free port. Closing the socket at the end of the
        // try block leaves the port without a listener, so a later connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/rpc/key";
        WorkerNodeManager nodes = (WorkerNodeManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WorkerNodeManager.class}, (proxy, method, args) ->
                        method.getName().equals("getNodeConnection") ? url : null);
        ClusterRpcClient client = new ClusterRpcClient(nodes);

        FineDPException e = assertThrows(FineDPException.class,
                () -> client.sendCommand("node-1", new JobCheckCommand("w1", "e1", "j1")));
        assertEquals(ScheduleErrorCode.RPC_IO_ERROR, e.getErrorCode());
    }
}
