/*
 * Adapts a polars DataPipeline to BlockIteratorHandler and ties a transaction to its lifetime.
 * open opens the pipeline at most once, and nextBlock reports whether upstream still has data.
 * getCurrentBlock pulls one block and raises the pipeline's failure if its state is no longer
 * correct. close closes the pipeline and then hands the transaction to the final action, which
 * commits by default.
 */
package com.solberix.adapt.source.impl.iterator;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.BlockMetaImpl;
import com.lorbenex.polars.spi.data.Variable;
import com.solberix.adapt.exception.PolarsEngineExceptionHandlerManager;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class DataPipelineBlockIteratorHandler implements BlockIteratorHandler {
    private final TransactionBI transaction;
    private final DataPipeline dataPipeline;
    private volatile boolean open = false;
    private volatile boolean close = false;
    private final Consumer<TransactionBI> finalAction;
    private BlockMeta blockMeta;

    public DataPipelineBlockIteratorHandler(DataPipeline dataPipeline, TransactionBI transaction) {
        this.dataPipeline = dataPipeline;
        this.transaction = transaction;
        this.finalAction = TransactionBI::commit;
    }

    public DataPipelineBlockIteratorHandler(DataPipeline dataPipeline, TransactionBI transaction, Consumer<TransactionBI> finalAction) {
        this.dataPipeline = dataPipeline;
        this.transaction = transaction;
        this.finalAction = finalAction;
    }

    @Override
    public void open() {
        // Synchronized so concurrent callers open the pipeline only once.
        synchronized (this) {
            if (!open) {
                this.dataPipeline.open();
                open = true;
            }
        }
    }

    @Override
    public boolean nextBlock() {
        return !this.dataPipeline.upstreamEmpty();
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        // Each call fetches a new block from the pipeline, so it should be called once per
        // nextBlock; the fetched Optional may be empty.
        Optional<Block> block = this.dataPipeline.tryFetchBlock();
        if (!this.dataPipeline.isCorrectState()) {
            // A failed pipeline's stored exception is converted by
            // PolarsEngineExceptionHandlerManager and thrown instead of returning the block.
            throw PolarsEngineExceptionHandlerManager.INSTANCE.handle(this.dataPipeline.getFailedException().get());
        }
        return () -> block;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Caches the first meta the pipeline supplies.
        if (blockMeta != null) {
            return Optional.of(blockMeta);
        }
        Optional<BlockMeta> metaOptional = this.dataPipeline.getBlockMeta();
        if (metaOptional.isPresent()) {
            blockMeta = metaOptional.get();
            return Optional.of(blockMeta);
        }
        // A missing meta is not cached, so a later call asks the pipeline again; meanwhile callers
        // get a zero-column meta.
        FineLoggerFactory.getLogger().warn("get blockMeta Error return a empty blockMeta");
        return Optional.of(BlockMetaImpl.create(new Variable[0]));
    }

    @Override
    public void close() throws IOException {
        // The flag turns repeated calls into no-ops, so sequential closes run the final action
        // only once.
        if (!close) {
            this.close = true;
            this.dataPipeline.close();
            // Runs only after the pipeline has been closed.
            this.finalAction.accept(transaction);
        }
    }
}
