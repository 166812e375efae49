/*
 * A closeable block iterator whose context type is Void. It adds no-argument open, nextBlock and
 * getCurrentBlock, plus a hook for a callback that receives a transaction.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public interface BlockIteratorHandler extends Closeable, BlockIterator<Void> {

    void open();

    boolean nextBlock();

    Supplier<Optional<Block>> getCurrentBlock();

    void autoSubmitTxnCallback(Consumer<Transaction> submitQueryTxn);

    @Override
    Optional<BlockMeta> getBlockMeta();
}
