/*
 * Queues requests to fetch a task's metric and handles them later on one background thread, which
 * fetches each metric from one worker node and writes it through PolarsMetricLogger. Callers pass
 * a PolarsMetricQueryParams to queryAndRecordAsync. The worker waits until the head request's
 * delay has passed, then polls it. queryMetric asks the chosen worker for the metric and inflates
 * the compressed reply into UTF-8 text, which is then logged. The queue is the only state shared
 * between callers and the worker thread.
 */
package com.solberix.adapt.metric;

import com.amazonaws.util.IOUtils;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.cluster.node.NodeIdSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.io.ByteUtils;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.spi.SessionBI;
import com.fr.log.FineLoggerFactory;
import com.google.common.io.Closer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;

public enum PolarsMetricAsyncHandler {

    INSTANCE;

    /**
     * In milliseconds, this is both how long the worker sleeps between checks and, through
     * PolarsMetricQueryParams, how long each request must wait.
     */
    final long DELAY_TIME = 5_000L;

    private final Queue<PolarsMetricQueryParams> queue = new ConcurrentLinkedQueue<>();
    private final ExecutorService service = Executors.newSingleThreadExecutor();

    {
        // Runs when INSTANCE is built, so the worker starts on first use of the enum. The loop has
        // no exit, and the single-thread executor keeps one consumer.
        service.submit(() -> {
            while (true) {
                try {
                    // The worker sleeps in whole DELAY_TIME steps until the head request is ready.
                    // For example, a request created at t=0 expires at 5000. If the worker checks
                    // at 4000, it sleeps until 9000 and then polls.
                    while (queue.isEmpty() || queue.peek().needDelay()) {
                        Thread.sleep(DELAY_TIME);
                    }
                    // The request is removed before the query, so one whose query or logging
                    // throws is dropped, not retried.
                    PolarsMetricQueryParams params = queue.poll();
                    String metric = PolarsMetricAsyncHandler.queryMetric(params);
                    PolarsMetricLogger.INSTANCE.logMetric(params.taskName, metric);
                } catch (Exception e) {
                    // Every Exception, including an interrupted sleep, is logged and the loop
                    // keeps going.
                    FineLoggerFactory.getLogger().error(e, "record metric failed");
                }
            }
        });
    }

    public void queryAndRecordAsync(PolarsMetricQueryParams params) {
        queue.offer(params);
    }

    /**
     * Blocks on the round trip to the worker. Any failure, including a result that is not ok, is
     * thrown as IllegalStateException naming the task, with the original error as its cause.
     */
    public static String queryMetric(PolarsMetricQueryParams params) {
        String taskName = params.taskName;
        NodeDetailInfo nodeDetailInfo = params.nodeDetailInfo;
        long submitTime = params.submitTime;
        SessionBI session = params.session;
        Commands commandsToCertainWorker = new Commands(session.openOperationChannel(NodeSelector.create(NodeSelector.NodeType.Worker, Collections.singletonList(new NodeIdSelectorCondition(nodeDetailInfo.getNodeIdentity().getId())))));
        try (Closer closer = Closer.create()) {
            Result result = commandsToCertainWorker.findMetric(String.valueOf(taskName), submitTime);
            if (!success(result)) {
                String errorMessage = getErrorMessage(result);
                throw new IllegalStateException(errorMessage);
            }
            OperationResult operationResult = result.unwrap(OperationResult.class).get();
            // The payload is zlib-deflated. Inflating it and copying it out whole yields the
            // metric text, decoded as UTF-8.
            InflaterInputStream inputStream = new InflaterInputStream(new ByteArrayInputStream(operationResult.getByteData()));
            closer.register(inputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            closer.register(outputStream);
            IOUtils.copy(inputStream, outputStream);
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(String.format("find metric of polars task %s failed", taskName), e);
        }
    }

    /**
     * Same steps as the params overload, but it uses the SessionBIImpl singleton and takes the
     * worker node id directly.
     */
    public static String queryMetric(String taskName, String nodeId, long submitTime) {
        Commands commandsToCertainWorker = new Commands(SessionBIImpl.getInstance().openOperationChannel(NodeSelector.create(NodeSelector.NodeType.Worker, Collections.singletonList(new NodeIdSelectorCondition(nodeId)))));
        try (Closer closer = Closer.create()) {
            Result result = commandsToCertainWorker.findMetric(String.valueOf(taskName), submitTime);
            if (!success(result)) {
                String errorMessage = getErrorMessage(result);
                throw new IllegalStateException(errorMessage);
            }
            OperationResult operationResult = result.unwrap(OperationResult.class).get();
            InflaterInputStream inputStream = new InflaterInputStream(new ByteArrayInputStream(operationResult.getByteData()));
            closer.register(inputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            closer.register(outputStream);
            IOUtils.copy(inputStream, outputStream);
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(String.format("find metric of polars task %s failed", taskName), e);
        }
    }

    /**
     * Success needs both the result's ok() and the operation's own isOk(). When ok() is false,
     * isOk() is not checked.
     */
    private static boolean success(Result result) {
        if (result.ok()) {
            OperationResult operationResult = (OperationResult) result;
            return operationResult.isOk();
        }
        return false;
    }

    /**
     * For an ErrorResult, returns its optional message. For an OperationResult, returns its raw
     * payload bytes as a string. Any other result, or an empty message, gives unknown.
     */
    private static String getErrorMessage(Result result) {
        Optional<String> errorMessage = Optional.empty();
        if (result instanceof ErrorResult) {
            ErrorResult errorResult = result.unwrap(ErrorResult.class).get();
            errorMessage = errorResult.getErrorMessage();
        } else if (result instanceof OperationResult) {
            OperationResult errorOperationResult = result.unwrap(OperationResult.class).get();
            errorMessage = Optional.of(ByteUtils.toString(errorOperationResult.getByteData()));
        }
        return errorMessage.orElse("unknown");
    }
}
