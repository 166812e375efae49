/*
 * Static helpers that deliver remote results either to a RemoteResultHandler or, when none is
 * given, to the error log. newAdaptor wraps finish as a ClusterInvokeCallback for asynchronous
 * calls.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.client.ClusterInvokeCallback;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;

import java.util.Map;

/**
 * 把其他节点的结果交给处理者; 没有处理者时记录失败的节点
 */
public class RemoteResultHandlerHelper {

    private RemoteResultHandlerHelper() {
    }

    public static void finish(RemoteResultHandler handler, Invocation invocation, Map<ClusterNode, FineResult> results) {
        // A handler takes over fully: nothing is logged here, even for failed nodes.
        if (handler != null) {
            handler.handle(invocation, results);
            return;
        }
        for (Map.Entry<ClusterNode, FineResult> entry : results.entrySet()) {
            FineResult result = entry.getValue();
            // Null entries and successful results are skipped; only results that carry an
            // exception are logged, with the node.
            if (result != null && result.hasException()) {
                FineLoggerFactory.getLogger().error(result.getException(), "[Cluster] RPC {} failed on node {}", invocation, entry.getKey());
            }
        }
    }

    /**
     * @return 异步调用完成时调用 {@link #finish} 的回调
     */
    public static ClusterInvokeCallback newAdaptor(final RemoteResultHandler handler) {
        // The handler may be null; the callback then logs failures just as finish does.
        return (invocation, results) -> finish(handler, invocation, results);
    }
}
