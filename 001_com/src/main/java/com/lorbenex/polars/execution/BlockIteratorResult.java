/*
 * Statement result that hands back a block iterator together with the transaction it runs under,
 * with the statement id taken from that transaction.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.spi.data.BlockIterator;

public class BlockIteratorResult extends StatementResult {
    private final BlockIterator<Context> iterator;
    private final Transaction txn;

    public BlockIteratorResult(BlockIterator<Context> iterator, Transaction txn) {
        // txn must be non-null, because its id is read for the parent constructor before either
        // field is set.
        super(txn.getTransactionId());
        this.iterator = iterator;
        this.txn = txn;
    }

    public Transaction getTxn() {
        return txn;
    }




    public BlockIterator<Context> getIterator() {
        return iterator;
    }

}
