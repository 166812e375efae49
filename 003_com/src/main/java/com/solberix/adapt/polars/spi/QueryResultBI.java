/*
 * Wraps a query result's data pipeline so that failures while fetching blocks are translated using
 * the node selector that served the query. transform takes the pipeline out of a DataResult and
 * wraps it in DataPipelineBI. That wrapper forwards every call unchanged except tryFetch, whose
 * exceptions go through WorkerNotAliveChecker.check before being rethrown. Both the result and the
 * wrapper hold the same selector.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;

public final class QueryResultBI {
    /**
     * Exposed as public final fields rather than through getters.
     */
    public final DataPipeline dataPipeline;
    public final NodeSelector selector;

    /**
     * Only the result's pipeline is kept; no other part of the DataResult is carried over.
     */
    public static QueryResultBI transform(DataResult compactorResult, NodeSelector selector){
        DataPipeline pipeline = DataPipelineBI.create(compactorResult.getPipeline(), selector);
        return new QueryResultBI(pipeline, selector);
    }

    private QueryResultBI(DataPipeline dataPipeline, NodeSelector selector) {
        this.dataPipeline = dataPipeline;
        this.selector = selector;
    }

    static class DataPipelineBI implements DataPipeline {
        private final com.lorbenex.polars.api.DataPipeline pipeline;
        private final NodeSelector selector;

        static DataPipeline create(com.lorbenex.polars.api.DataPipeline dataPipeline, NodeSelector selector) {
            return new DataPipelineBI(dataPipeline, selector);
        }

        private DataPipelineBI(com.lorbenex.polars.api.DataPipeline pipeline, NodeSelector selector) {
            this.pipeline = pipeline;
            this.selector = selector;
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return this.pipeline.getBlockMeta();
        }

        @Override
        public void open() {
            this.pipeline.open();
        }

        @Override
        public boolean upstreamEmpty() {
            return this.pipeline.upstreamEmpty();
        }

        @Override
        public Optional<Block> tryFetch() {
            // Any exception, not only a specific kind, is replaced by whatever RuntimeException
            // the checker returns for this selector, and that is what the caller sees.
            try {
                return this.pipeline.tryFetch();
            } catch (Exception e) {
                RuntimeException exception = WorkerNotAliveChecker.check(e, this.selector);
                throw exception;
            }
            
        }

        @Override
        public void consumeCancel(String s) {
            this.pipeline.consumeCancel(s);
        }

        @Override
        public Boolean isCorrectState() {
            return this.pipeline.isCorrectState();
        }

        @Override
        public Optional<String> getCancelMessage() {
            return this.pipeline.getCancelMessage();
        }

        @Override
        public Optional<String> getFailedMessage() {
            return this.pipeline.getFailedMessage();
        }

        @Override
        public Optional<Throwable> getFailedException() {
            return this.pipeline.getFailedException();
        }

        /**
         * Passed straight through, so an IOException from the wrapped pipeline reaches the caller
         * unchanged.
         */
        @Override
        public void close() throws IOException {
            this.pipeline.close();
        }
    }
}
