package com.lorbenex.polars.server.worker;

import java.util.concurrent.Future;
import java.util.function.Consumer;

/**
 * Accepts the requests a worker operation entry hands on, each answered with a future worker
 * message. isForwarded tells whether another node already forwarded the request.
 */
public interface MessageAccepter {

    Future<WorkerMessage> dealQuery(InitQueryRequest message, Consumer<Throwable> failConsumer, boolean isForwarded);

    Future<WorkerMessage> dealDataFlow(InitWriteRequest message, Consumer<Throwable> failConsumer, boolean isForwarded);

    Future<WorkerMessage> dealAnalyse(QueryRequest message, Consumer<Throwable> failConsumer, boolean isForwarded);

    Future<WorkerMessage> dealLoad(QueryRequest message, Consumer<Throwable> failConsumer, boolean isForwarded);
}
