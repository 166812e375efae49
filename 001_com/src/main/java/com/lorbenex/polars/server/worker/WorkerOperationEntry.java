/*
 * Single-method contract: takes a WorkerMessage and failure callback, returns a Future reply.
 */
package com.lorbenex.polars.server.worker;

import java.util.concurrent.Future;
import java.util.function.Consumer;

public interface WorkerOperationEntry {
    public Future<WorkerMessage> deal(WorkerMessage message, Consumer<Throwable> failConsumer);
}
