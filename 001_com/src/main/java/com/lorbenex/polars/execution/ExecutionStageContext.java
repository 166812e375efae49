/*
 * Bundles what a stage needs at run time: database manager, transaction, resource space, execution
 * type, memory tracking, operator metrics, the stage, operator parameters, and an optional trace
 * context and timeout. ExecutionStage reads the manager, transaction and parameters to build
 * operators. createContext passes the full set to the database manager's context manager to
 * produce a per-stage Context. The fields are final and set only in the constructors.
 */
package com.lorbenex.polars.execution;

import brave.propagation.TraceContext;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.space.mem.MemoryTracking;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutionStageContext implements PrimaryContext {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionStageContext.class);
    private final Transaction txn;
    private final String resourceSpace;
    private final ExecType type;
    private final MemoryTracking memoryTracking;
    private final StageOperatorMetric stageOperatorMetric;
    private final Stage stage;
    private final DBManagerService dbManager;
    private final Map<String, String> operatorParameters;
    private final TraceContext traceContext;
    /**
     * Package-private; -1 is what the short constructor passes when no timeout is given.
     */
    final long timeoutMillisecond;

    public ExecutionStageContext(DBManagerService dbManager,
                                 Transaction txn,
                                 String resourceSpace,
                                 ExecType type,
                                 MemoryTracking memoryTracking,
                                 StageOperatorMetric stageOperatorMetric,
                                 Stage stage,
                                 Map<String, String> operatorParameters) {

        // Delegates with a null trace context and a timeout of -1.
        this(dbManager, txn, resourceSpace, type, memoryTracking, stageOperatorMetric, stage, operatorParameters, null, -1);
    }

    public ExecutionStageContext(DBManagerService dbManager,
                                 Transaction txn,
                                 String resourceSpace,
                                 ExecType type,
                                 MemoryTracking memoryTracking,
                                 StageOperatorMetric stageOperatorMetric,
                                 Stage stage,
                                 Map<String, String> operatorParameters,
                                 TraceContext traceContext,
                                 long timeoutMillisecond) {
        this.txn = txn;
        this.resourceSpace = resourceSpace;
        this.type = type;
        this.memoryTracking = memoryTracking;
        this.stageOperatorMetric = stageOperatorMetric;
        this.stage = stage;
        this.dbManager = dbManager;
        this.operatorParameters = operatorParameters;
        this.traceContext = traceContext;
        this.timeoutMillisecond = timeoutMillisecond;
    }

    @Override
    public DBManagerService getDBManager() {
        return dbManager;
    }

    @Override
    public Transaction getTxn() {
        return txn;
    }

    public String getResourceSpace() {
        return resourceSpace;
    }

    public ExecType getType() {
        return type;
    }

    /**
     * Returned as stored, not copied; ExecutionStage.create takes its own immutable copy.
     */
    public Map<String, String> getOperatorParameters() {
        return operatorParameters;
    }

    /**
     * Each call asks the context manager for a new Context; the trace context may be null and the
     * timeout -1 when the short constructor was used.
     */
    public Context createContext() {
        return dbManager.getContextManager().createContext(dbManager, stage, txn, memoryTracking, stageOperatorMetric, traceContext, timeoutMillisecond);
    }

}
