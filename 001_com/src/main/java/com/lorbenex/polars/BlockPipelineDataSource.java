/*
 * Serves the blocks produced by a DataPipeline as an iterable data source with fixed column names
 * and block metadata. Each iterator opens the pipeline on its first request. It then polls for
 * blocks until the upstream is empty or the thread is interrupted, and reports a cancelled or
 * failed pipeline by throwing. close closes the pipeline itself.
 */
package com.lorbenex.polars;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockPipelineDataSource extends IterableDataSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockPipelineDataSource.class);

    private final DataPipeline dataPipeline;

    private final ImmutableList<String> columnNames;
    private final BlockMeta blockMeta;

    public BlockPipelineDataSource(String qualifiedName, DataPipeline dataPipeline, List<String> name, BlockMeta blockMeta) {
        super(qualifiedName);
        this.dataPipeline = dataPipeline;
        this.columnNames = ImmutableList.copyOf(name);
        this.blockMeta = blockMeta;
    }

    @Override
    public List<String> getColNames() {
        return this.columnNames;
    }

    @Override
    public Iterator<Block> getBlockIterator() {
        return new AbstractIterator<Block>() {
            @Override
            protected Block computeNext() {
                if (!opened) {
                    opened = true;
                    dataPipeline.open();
                }
                // Polls without pausing: an empty tryFetchBlock result simply repeats the loop
                // until a block arrives or the stop condition holds.
                while (true) {
                    if (dataPipeline.upstreamEmpty() || Thread.currentThread().isInterrupted()) {
                        // End of data is marked before the state check, so on a healthy pipeline
                        // the null returned below goes with endOfData and iteration stops.
                        endOfData();
                        if (!dataPipeline.isCorrectState()) {
                            // Failure details follow a fixed priority: the cancel message first,
                            // then the failure message with its exception, the message alone, the
                            // exception alone, and finally a generic error.
                            Optional<String> cancelMessage = dataPipeline.getCancelMessage();
                            if (cancelMessage.isPresent()) {
                                throw new IllegalStateException("Cancel:" + cancelMessage.get());
                            }
                            Optional<String> failedMessage = dataPipeline.getFailedMessage();
                            Optional<Throwable> failedException =
                                    dataPipeline.getFailedException();
                            if (failedMessage.isPresent() && failedException.isPresent()) {
                                throw new IllegalStateException("Error:" + failedMessage.get(),
                                        failedException.get());
                            } else if (failedMessage.isPresent()) {
                                throw new IllegalStateException("Error:" + failedMessage.get());
                            } else if (failedException.isPresent()) {
                                throw new IllegalStateException("Error:unknown",
                                        failedException.get());
                            } else {
                                throw new IllegalStateException("amazing pipe status");
                            }
                        }
                        return null;
                    } else {
                        Optional<Block> block = dataPipeline.tryFetchBlock();
                        if (block.isPresent()) {
                            return block.get();
                        }
                    }
                }
            }

            private boolean opened = false;
        };
    }

    @Override
    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    @Override
    public void close() throws IOException {
        dataPipeline.close();
    }
}
