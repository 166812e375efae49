/*
 * Runs a statement through a front module registered for its class when there is one, and
 * otherwise hands it to the wrapped StatementExecuteClient. Any throwable from either path is
 * logged with the transaction id and returned as an error result instead of being propagated, so
 * callers get a StatementResult for failures too. The client is registered with the inherited
 * closer, so closing this service also closes the client.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.DBFrontService;
import com.lorbenex.polars.core.StatementExecuteModule;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.StatementResults;
import com.lorbenex.polars.model.TxnContext;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 持有 FrontService
 *
 */
public class SimpleStatementExecuteService extends BaseCloseable implements StatementExecuteService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleStatementExecuteService.class);

    /**
     * Holds the class-to-module registrations made through register. It starts empty, so until
     * something is registered every statement goes to the client.
     */
    private final DBFrontService frontService = new DBFrontService();

    private final StatementExecuteClient client;

    public SimpleStatementExecuteService(StatementExecuteClient client){
        this.client = client;
        this.closer.register(this.client);
    }

    @Override
    protected void start0() {

    }

    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        try {
            Optional<StatementExecuteModule> optional = this.frontService.get(statement.getClass());
            if (optional.isPresent()) {
                return optional.get().executeInternal(statement, context, txnContext);
            } else {
                return client.execute(statement, context, txnContext);
            }
        } catch (Throwable throwable) {
            // Catching Throwable means even an UnsupportedOperationException thrown by a
            // registered module becomes an error result for this transaction.
            LOGGER.warn("DB catch an error in Txn:[{}].Return error result", txnContext.transactionId, throwable);
            return StatementResults.createErrorResult(txnContext, throwable);
        }
    }

    /**
     * Registrations go straight into the front service and take effect from the next execute call.
     */
    public void register(Class<? extends Statement> statementClazz, StatementExecuteModule service){
        this.frontService.register(statementClazz, service);
    }
}
