/*
 * Wraps a block-iterator handler in a statement result, so the caller gets the handler together
 * with the transaction id it ran under.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.operator.BlockIteratorHandler;

public class BlockIteratorResult extends StatementResult {

    private final BlockIteratorHandler executor;

    public BlockIteratorResult(long transactionId, BlockIteratorHandler executor) {
        super(transactionId);
        this.executor = executor;
    }

    public BlockIteratorHandler getHandler() {
        return executor;
    }

}
