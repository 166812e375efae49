/*
 * Process-wide singleton holding one cached thread pool with named threads, on which
 * MultiBaseProcedure runs its per-condition sub-queries.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.base.concurrent.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum AggFilterService {
    INSTANCE;

    private ExecutorService executorService = Executors.newCachedThreadPool(new DefaultThreadFactory("direct-multi-target-service"));

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
