/*
 * Declares the factory for Context instances. createContext builds one from a DB manager service,
 * stage, transaction, memory tracking, metric manager, trace context and timeout, and the manager
 * reports pending contexts and whether it is closed.
 */
package com.lorbenex.polars.io;

import brave.propagation.TraceContext;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.space.mem.MemoryTracking;

import java.util.Set;

public interface ContextManager {
    Context createContext(DBManagerService dbManagerService, Stage stage, Transaction transaction, MemoryTracking memoryTracking, StageOperatorMetric manager, TraceContext traceContext, long timeoutMillisecond);

    Set<Context> getPendingContexts();

    boolean closed();
}
