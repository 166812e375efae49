/*
 * Runs statements in-process by handing every execute call straight to the StatementExecuteCore
 * given at construction, with no change to the arguments or the result; the lifecycle comes from
 * BaseCloseable.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;

/**
 * 用执行器实现的本地Statement执行客户端
 */
public class StatementExecuteLocalClient extends BaseCloseable implements StatementExecuteClient {
    private final StatementExecuteCore executor;

    public StatementExecuteLocalClient(StatementExecuteCore executor) {
        this.executor = executor;
    }

    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        return executor.execute(statement, context, txnContext);
    }

    /**
     * Nothing needs starting here, since the wrapped executor is used as given.
     */
    @Override
    protected void start0() {

    }
}
