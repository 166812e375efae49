/*
 * Wraps a block-iterator handler in a statement result, so the handler travels with the
 * transaction id it belongs to.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.operator.BlockIteratorHandler;

public class HandlerResult extends StatementResult {

    private final BlockIteratorHandler executor;

    public HandlerResult(long transactionId, BlockIteratorHandler executor) {
        super(transactionId);
        this.executor = executor;
    }

    public BlockIteratorHandler getHandler() {
        return executor;
    }

}
