/*
 * Execution context for custom engine runs: it binds a stage, its memory tracking and an optional
 * result cache, and records operator metrics through a per-stage metric object. It offers no
 * statement service or transaction.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.io.BaseContext;
import com.lorbenex.polars.space.mem.MemoryTracking;

import javax.annotation.concurrent.NotThreadSafe;

import org.jetbrains.annotations.Nullable;

@NotThreadSafe
public class CustomExecuteContext extends BaseContext {
    /**
     * May be null; getResultCacheManger returns it as is.
     */
    @Nullable
    private final ResultCacheManager resultCacheManager;

    public CustomExecuteContext(Stage stage, MemoryTracking memoryTracking, @Nullable ResultCacheManager resultCacheManager) {
        super(stage, memoryTracking, new CustomExecuteStageMetric(stage), null, -1L);
        this.resultCacheManager = resultCacheManager;
    }

    @Override
    protected void registerMemClose() {
        // Closing the context also closes its memory tracking.
        this.closer.register(memoryTracking);
    }

    @Override
    public StatementExecuteService getStatementExecuteService() {
        // Custom runs have no statement service or transaction, so these accessors fail instead of
        // returning a value.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStatementExecuteService(StatementExecuteService statementExecuteService) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transaction getTxn() {
        throw new UnsupportedOperationException();
    }

    public ResultCacheManager getResultCacheManger() {
        return resultCacheManager;
    }
}
