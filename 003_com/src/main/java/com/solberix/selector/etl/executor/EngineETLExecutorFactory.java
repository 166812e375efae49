/*
 * Picks the executor from the context: a context with a limit gets PreviewETLExecutor, which caps
 * the rows, and any other context gets DefaultETLExecutor.
 */
package com.solberix.selector.etl.executor;

import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLExecutor;
import com.solberix.api.etl.ETLExecutorFactory;

public class EngineETLExecutorFactory implements ETLExecutorFactory {
    @Override
    public ETLExecutor createEtlExecutor(ETLContext etlContext) {
        if (etlContext.hasLimit()) {
            return new PreviewETLExecutor(etlContext);
        } else {
            return new DefaultETLExecutor(etlContext);
        }
    }
}
