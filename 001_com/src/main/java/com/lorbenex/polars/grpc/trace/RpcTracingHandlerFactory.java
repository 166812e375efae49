/*
 * Holds one process-wide RpcTracingHandler, created lazily by the first initRpcTracingHandler call
 * and cleared by reset. Initialisation uses double-checked locking: the volatile isInit flag lets
 * later calls return without taking the lock, and the lock lets only one thread build the handler.
 * Arguments passed to any call after the first are ignored until reset runs.
 */
package com.lorbenex.polars.grpc.trace;

import brave.Tracing;
import brave.rpc.RpcTracing;

import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RpcTracingHandlerFactory {
    private static RpcTracingHandler rpcTracingHandler;
    private static Lock lock = new ReentrantLock();
    private static volatile boolean isInit = false;

    /**
     * Empty until initialisation has run, and empty again after reset.
     */
    public static Optional<RpcTracingHandler> getRpcTracingHandler() {
        return Optional.ofNullable(rpcTracingHandler);
    }

    public static void initRpcTracingHandler(String serviceName, ZipkinMetricResultSenderInfo.SenderType senderType, String senderUrl, int traceTimeThreshold) {
        if (!isInit) {
            lock.lock();
            try {
                if (!isInit) {
                    rpcTracingHandler = create(serviceName, new ZipkinMetricResultSenderInfo(senderType, senderUrl, traceTimeThreshold));
                    isInit = true;
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public static void reset() {
        lock.lock();
        try {
            // Clearing both fields lets the next initRpcTracingHandler build a fresh handler, for
            // example with another sender type.
            rpcTracingHandler = null;
            isInit = false;
        } finally {
            lock.unlock();
        }
    }

    private static RpcTracingHandler create(String serviceName, ZipkinMetricResultSenderInfo metricResultSenderInfo) {
        Tracing tracing = RpcTracingHandler.TracingFactory.create(serviceName, metricResultSenderInfo);
        return create(RpcTracing.newBuilder(tracing).build(), serviceName);
    }

    private static RpcTracingHandler create(RpcTracing rpcTracing, String serviceName) {
        return new RpcTracingHandler(rpcTracing, serviceName);
    }
}
