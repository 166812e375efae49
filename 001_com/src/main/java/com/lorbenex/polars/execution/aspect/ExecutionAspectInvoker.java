/*
 * Runs registered hooks at an execution point by chaining them: each query-module call receives
 * the previous call's output. Calls are fetched from the shared store on every invocation. A call
 * that throws is logged and skipped, passing its input on unchanged, and slow calls are logged as
 * warnings.
 */
package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.QueryStatement;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: this is invoker in ExecutionAspect point
 */
public class ExecutionAspectInvoker implements ExecutionAspectPoints {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutionAspectInvoker.class);
    /**
     * Threshold in milliseconds; a longer call is only logged, not interrupted.
     */
    private static final int CALL_TIMEOUT = 100;

    private final ExecutionAspectCalls calls;

    public ExecutionAspectInvoker(ExecutionAspectCalls calls) {
        this.calls = calls;
    }

    @Override
    public QueryStatement queryModule(QueryStatement statement) {
        // Calls run in the iteration order of the returned map.
        Map<CallIdentity, AspectCall<QueryStatement>> queryModuleCalls = calls.getQueryModuleCalls();
        Set<Map.Entry<CallIdentity, AspectCall<QueryStatement>>> entries = queryModuleCalls.entrySet();
        // With no calls registered the statement is returned as given.
        QueryStatement r = statement;
        for (Map.Entry<CallIdentity, AspectCall<QueryStatement>> entry : entries) {
            r = invoke(r,"query module",entry);
        }
        return r;
    }



    private <T> T invoke(T para, String aspectInfo, Map.Entry<CallIdentity, AspectCall<T>> entry) {
        AspectCall<T> value = entry.getValue();
        long t = System.currentTimeMillis();
        try {
            // If apply throws, para keeps its prior value; e.g. with calls A, B, C where B throws,
            // C receives A's output.
            para = value.apply(para);
            // Measured only when apply returns, so a failed call gets no timing warning.
            long time = System.currentTimeMillis() - t;
            if (time > CALL_TIMEOUT) {
                LOGGER.warn("Invoking the aspect call:[{}] in [{}] aspect call time out:{}ms", entry.getKey(), aspectInfo, time);
            }
        } catch (Throwable e) {
            LOGGER.error("Invoking the aspect call:[{}] in [{}] aspect call got error.", entry.getKey(), aspectInfo, e);
        }
        return para;
    }

    @Override
    public DataFlowStatement dataFlowModule(DataFlowStatement statement) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExecutionTask submitTask(ExecutionTask task) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ETLExecutionTask schedulerDataFlowTask(ETLExecutionTask etlExecutionTask) {
        throw new UnsupportedOperationException();
    }
}
