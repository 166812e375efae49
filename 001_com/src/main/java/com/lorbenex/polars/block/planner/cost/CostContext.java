package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.core.phys.QueryPlanContextImpl;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.visual.service.ServiceContainer;

/**
 * What planning may consult about the running query: its primary context (database manager and
 * transaction) and the name of the task.
 */
public interface CostContext {

    PrimaryContext getPrimaryContext();

    default String getTaskName() {
        return "";
    }

    /**
     * A context on the given transaction and the registered database manager.
     */
    static CostContext create(Transaction txn) {
        PrimaryContext context = new QueryPlanContextImpl(ServiceContainer.getDbManagerService(), txn);
        return () -> context;
    }
}
