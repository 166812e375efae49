/*
 * Routes incoming worker requests to a WorkerAsyncExecutor. Query-init requests go to runQuery and
 * write-init requests go to runETL, and each returns the executor's Future with the failure
 * callback passed through unchanged. Analyse and load requests are not handled and throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerMessageAccepter implements MessageAccepter {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerMessageAccepter.class);
    private final WorkerAsyncExecutor executor;

    public WorkerMessageAccepter(WorkerAsyncExecutor executor) {
        this.executor = executor;
    }

    @Override
    public Future<WorkerMessage> dealQuery(InitQueryRequest message, Consumer<Throwable> failConsumer, boolean isForwarded) {
        // Requires that the message was not forwarded; the check runs before any work is handed to
        // the executor.
        Preconditions.checkState(!isForwarded);
        return executor.runQuery(message, failConsumer);
    }

    @Override
    public Future<WorkerMessage> dealDataFlow(InitWriteRequest message, Consumer<Throwable> failConsumer, boolean isForwarded) {
        Preconditions.checkState(!isForwarded);
        return executor.runETL(message, failConsumer);
    }

    @Override
    public Future<WorkerMessage> dealAnalyse(QueryRequest message, Consumer<Throwable> failConsumer, boolean isForwarded) {
        // Always throws, whatever isForwarded is set to.
        throw new UnsupportedOperationException();
    }

    @Override
    public Future<WorkerMessage> dealLoad(QueryRequest message, Consumer<Throwable> failConsumer, boolean isForwarded) {
        throw new UnsupportedOperationException();
    }

}
