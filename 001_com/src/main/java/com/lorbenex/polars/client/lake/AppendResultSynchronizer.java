/*
 * Matches append results streamed back from a worker over a bidirectional gRPC sync stream with
 * the futures that callers register per process id. The constructor opens the stream with the
 * receiver as response observer. start then sends a SYNC_INIT request and blocks until an
 * INIT_RESULT response or an error releases the latch, or until the wait runs out. An
 * APPEND_RESULT completes its registered future through the result collector; a result whose
 * future is not registered yet is parked in a side map and retried every second by a scheduled
 * checker. Stream error or completion marks the server closed under the same lock that
 * registerFuture takes.
 */
package com.lorbenex.polars.client.lake;

import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.NodeCloseCallback;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.worker.BlockAppenderResultProto;
import com.lorbenex.polars.server.worker.SyncRequest;
import com.lorbenex.polars.server.worker.SyncRequestType;
import com.lorbenex.polars.server.worker.SyncResponse;
import com.lorbenex.polars.server.worker.WorkerServiceGrpc;
import com.lorbenex.polars.spi.data.utils.Utils;

import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppendResultSynchronizer implements Closeable {

    private final static Logger LOGGER = LoggerFactory.getLogger(AppendResultSynchronizer.class);

    /**
     * Pending futures keyed by process id, shared by the receiver, the early-result checker and
     * registerFuture.
     */
    private final ResultCollector<AppendBlockResult> resultCollector;
    /**
     * Counted down by INIT_RESULT or by onError, so start wakes on success and on failure alike.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    private final String connectionId;
    private final StreamObserver<SyncRequest> syncRequestStreamObserver;
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Results that arrived before their future was registered, keyed by process id; the gRPC
     * callback adds entries while the scheduled checker removes them, hence a concurrent map.
     */
    private final Map<String, AppendBlockResult> earlyResult = new ConcurrentHashMap<>();

    private final AppenderResReceiver appenderResReceiver;

    //to ensure register future success, using lock to synchronize
    private final Lock processFutureLock;
    private final Closer closer;

    private final NodeCloseCallback nodeCloseCallback;

    /**
     * Written by onError before the latch is released, so start reads it after await returns and
     * rethrows it instead of reporting a timeout.
     */
    private volatile Throwable onErrorThrowable;
    //to avoid multi-thread operation map, synchronize close/future operate, using boolean is enough
    private volatile boolean serverClosed = false;

    /**
     * The stream is opened here, so responses can reach the receiver before start is called.
     * Closing the closer completes the request side of the stream and shuts down the scheduler.
     */
    public AppendResultSynchronizer(WorkerServiceGrpc.WorkerServiceStub stub,
                                    ResultCollector<AppendBlockResult> resultCollector,
                                    String connectionId,
                                    NodeCloseCallback nodeCloseCallback) {
        this.processFutureLock = new ReentrantLock();
        this.closer = Closer.create();
        this.resultCollector = resultCollector;
        this.connectionId = connectionId;
        this.appenderResReceiver = new AppenderResReceiver();
        this.syncRequestStreamObserver = stub.syncAppendResult(appenderResReceiver);
        closer.register(syncRequestStreamObserver::onCompleted);
        this.scheduledExecutorService = Executors.newScheduledThreadPool(2);
        this.nodeCloseCallback = nodeCloseCallback;
        closer.register(() -> Utils.closeExecutorService(scheduledExecutorService));
    }

    /**
     * The error check comes before the timeout check: if the stream failed within the wait, the
     * caller gets the wrapped cause, not the timeout message. The early-result checker is
     * scheduled only after a successful handshake; it first runs after 1000 ms and then every 1000
     * ms.
     */
    public void start(long waitMills) {
        syncRequestStreamObserver.onNext(SyncRequest.newBuilder()
                .setType(SyncRequestType.SYNC_INIT)
                .setConnectionId(connectionId)
                .build());
        try {
            boolean await = countDownLatch.await(waitMills, TimeUnit.MILLISECONDS);
            if (onErrorThrowable != null) {
                throw new RuntimeException(onErrorThrowable);
            }
            if (!await) {
                throw new IllegalStateException("Start timeout, time out mills : " + waitMills);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting to an unchecked exception so code
            // further up can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new RuntimeException("AppenderSynchronizer start failed", e);
        }
        scheduledExecutorService.scheduleAtFixedRate(new EarlyResultChecker(earlyResult, resultCollector),
                1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * register request
     */
    void registerFuture(String processId, CompletableFuture<AppendBlockResult> future) {
        // This lock is shared with onError and onCompleted, so the closed check and the
        // registration are atomic against shutdown. Either the future is added before the pending
        // futures are failed, or this call throws LakeServerClosedException. A duplicate process
        // id is rejected by the collector.
        processFutureLock.lock();
        try {
            if (serverClosed) {
                throw new LakeServerClosedException("Server has been closed, reject register future");
            }
            resultCollector.registerFuture(processId, future);
        } finally {
            processFutureLock.unlock();
        }
    }

    /**
     * after method, may be exist problem, processId has been removed, but result delay come
     */
    private void putResult(String processId, AppendBlockResult appendBlockResult) {
        // Completes the future and drops it from the collector; the simple collector throws if no
        // future is registered for the id.
        resultCollector.putResultAndRemove(processId, appendBlockResult);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    /**
     * Moves parked early results into futures that have since been registered; entries that still
     * have no future stay for the next run.
     */
    private class EarlyResultChecker implements Runnable {

        private final Map<String, AppendBlockResult> resultMap;

        private final ResultCollector<AppendBlockResult> resultCollector;

        public EarlyResultChecker(Map<String, AppendBlockResult> resultMap, ResultCollector<AppendBlockResult> resultCollector) {
            this.resultMap = resultMap;
            this.resultCollector = resultCollector;
        }

        @Override
        public void run() {
            for (Map.Entry<String, AppendBlockResult> entry : resultMap.entrySet()) {
                if (resultCollector.containsFuture(entry.getKey())) {
                    resultCollector.putResultAndRemove(entry.getKey(), entry.getValue());
                    LOGGER.info("Re-put into future result success,process id : " + entry.getKey());
                    // The entry is dropped only after its future was completed; removing during
                    // iteration is allowed on the concurrent map.
                    resultMap.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Response observer for the sync stream, invoked by gRPC for every server message.
     */
    public class AppenderResReceiver implements StreamObserver<SyncResponse> {
        @Override
        public void onNext(SyncResponse syncResponse) {
            switch (syncResponse.getType()) {
                case INIT_RESULT: {
                    LOGGER.info("AppendResultSynchronizer accept INIT_RESPONSE");
                    // Releases start; the latch starts at one, so any further INIT_RESULT has no
                    // effect.
                    countDownLatch.countDown();
                    break;
                }
                case APPEND_RESULT: {
                    if (!syncResponse.hasAppendResult()) {
                        throw new RuntimeException("Must have block append result info");
                    }
                    BlockAppenderResultProto appendResult = syncResponse.getAppendResult();
                    String processId = appendResult.getProcessId();
                    LOGGER.info("Accept append result, process id : " + processId);

                    AppendBlockResult appendBlockResult = Proto2API.transformAppenderBlockResult(appendResult);

                    // writeBlock registers its future only after the blocking call returns the
                    // process id, so the result can come first on this stream; it is then parked
                    // in earlyResult instead of being dropped.
                    if (resultCollector.containsFuture(processId)) {
                        putResult(processId, appendBlockResult);
                    } else {
                        LOGGER.info("Can't find register future, processId : {}, put into backup queue", processId);
                        earlyResult.put(processId, appendBlockResult);
                    }
                    break;
                }
                default: {
                    throw new UnsupportedOperationException("Can't support sync response type : " + syncResponse.getType());
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Marks the synchronizer closed, records the cause and releases the latch so a waiting
            // start fails at once with this error. Every pending future then fails with an
            // IllegalStateException wrapping the cause, and the node callback is notified.
            processFutureLock.lock();
            try {
                AppendResultSynchronizer.this.serverClosed = true;
                AppendResultSynchronizer.this.onErrorThrowable = throwable;
                countDownLatch.countDown();
                LOGGER.error(throwable.getMessage(), throwable);
                resultCollector.removeAllFuture(f -> f.completeExceptionally(new IllegalStateException("Error occur", throwable)));
                nodeCloseCallback.onError(throwable);
            } finally {
                processFutureLock.unlock();
            }
        }

        @Override
        public void onCompleted() {
            processFutureLock.lock();
            try {
                // A normal end of stream is treated as closed too: later registrations are
                // rejected, and pending futures fail with "Has been completed".
                AppendResultSynchronizer.this.serverClosed = true;
                resultCollector.removeAllFuture(f -> f.completeExceptionally(new IllegalStateException("Has been completed")));
                nodeCloseCallback.onCompleted();
            } finally {
                processFutureLock.unlock();
            }
        }
    }
}
