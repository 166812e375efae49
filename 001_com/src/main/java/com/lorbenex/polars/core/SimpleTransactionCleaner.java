/*
 * Rolls back a list of transactions in one table space by running a rollback statement for each
 * through the statement execute service, then logs how each attempt ended. A failure for one id is
 * logged and the loop moves on to the next, so a failed rollback is never thrown back to the
 * caller.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementErrorResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.RollbackTransactionStatement;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTransactionCleaner implements TransactionCleaner {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTransactionCleaner.class);
    private final StatementExecuteService statementExecuteService;

    public SimpleTransactionCleaner(StatementExecuteService statementExecuteService) {
        this.statementExecuteService = statementExecuteService;
    }

    @Override
    public void clean(String tableSpace, List<Long> transactionIds) {
        for (Long id : transactionIds) {
            // Each rollback runs with the default statement context and a transaction context
            // built from that id.
            StatementResult statementResult = statementExecuteService.execute(new RollbackTransactionStatement(tableSpace, id), StatementContext.DEFAULT(), new TxnContext(id));
            if (statementResult instanceof StatementErrorResult) {
                Throwable exception = ((StatementErrorResult) statementResult).getException();
                LOGGER.error("Clean txn failed, txn id : " + id, exception);
            } else if (statementResult instanceof TransactionResult) {
                Optional<XDBInternalException> exception = ((TransactionResult) statementResult).getException();
                if (exception.isPresent()) {
                    LOGGER.error("Clean txn failed, txn id : " + id, exception.get());
                } else {
                    LOGGER.info("Clean timeout txn success, txn id : [{}]", id);
                }
            } else {
                // Any other result type is logged as a failure, together with its class name.
                LOGGER.error("Clean txn failed, txn id : {}, need type : TransactionResult, but found : {}", id, statementResult.getClass().getName());
            }
        }
    }
}
