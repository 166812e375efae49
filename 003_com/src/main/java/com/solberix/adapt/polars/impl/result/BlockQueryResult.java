package com.solberix.adapt.polars.impl.result;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.model.BlockDataModel;
import com.solberix.adapt.model.DataPipelineStreamDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.source.impl.iterator.DataPipelineBlockIteratorHandler;
import com.solberix.utils.CloseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * The result of a submitted query. It is read once, either whole into blocks (dataModel) or as a
 * stream (streamDataModel); either way the pipeline is closed and finalAction then runs on the
 * transaction.
 */
public class BlockQueryResult implements QueryResult {
    private final DataPipeline pipeline;
    private final TransactionBI txn;
    private final Consumer<TransactionBI> finalAction;
    private final BlockMeta blockMeta;
    private final String taskId;
    private final int limit;
    private MetaDataModel dataModel;
    private MetaStreamDataModel streamDataModel;

    /**
     * @param blockMeta the meta of the result, or null to use the blocks' own
     * @param limit     blocks are read until at least this many rows are in; -1 reads all
     */
    public BlockQueryResult(DataPipeline pipeline, TransactionBI txn, Consumer<TransactionBI> finalAction,
                            BlockMeta blockMeta, String taskId, int limit) {
        this.pipeline = pipeline;
        this.txn = txn;
        this.finalAction = finalAction;
        this.blockMeta = blockMeta;
        this.taskId = taskId;
        this.limit = limit;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    /**
     * Reads the blocks on the first call; later calls return the same model. On a failure the
     * pipeline is closed, the transaction rolled back and the failure rethrown.
     */
    @Override
    public synchronized Optional<MetaDataModel> dataModel() {
        if (dataModel == null) {
            DataPipelineBlockIteratorHandler handler = new DataPipelineBlockIteratorHandler(pipeline, txn, finalAction);
            List<Block> blocks = new ArrayList<>();
            try {
                handler.open();
                long rows = 0;
                while ((limit < 0 || rows < limit) && handler.nextBlock()) {
                    Optional<Block> block = handler.getCurrentBlock().get();
                    if (block.isPresent()) {
                        blocks.add(block.get());
                        rows += block.get().getRowSize();
                    }
                }
            } catch (RuntimeException e) {
                CloseUtils.closeSafety(pipeline);
                txn.rollback();
                throw e;
            }
            CloseUtils.closeSafety(handler);
            dataModel = blockMeta == null ? new BlockDataModel(blocks) : new BlockDataModel(blocks, blockMeta);
        }
        return Optional.of(dataModel);
    }

    /**
     * The stream model opens the pipeline at once and must be closed by the reader.
     */
    @Override
    public synchronized Optional<MetaStreamDataModel> streamDataModel() {
        if (streamDataModel == null) {
            streamDataModel = new DataPipelineStreamDataModel(new DataPipelineBlockIteratorHandler(pipeline, txn, finalAction));
        }
        return Optional.of(streamDataModel);
    }
}
