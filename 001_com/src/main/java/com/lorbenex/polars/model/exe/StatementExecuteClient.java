/*
 * Defines a closeable client that sends a Statement for execution directly, without going through
 * the front SQL API.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;

/**
 * 跳过前端sql api执行statement，直接发送Statement执行的客户端
 */
public interface StatementExecuteClient extends XCloseable {

    StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext);

    /**
     * The default ignores timeoutMillisecond and delegates to the three-argument execute; an
     * implementation has to override this method to apply a timeout.
     */
    default StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext,
                                    long timeoutMillisecond){
        return execute(statement, context, txnContext);
    }
}
