/*
 * Turns a schema and table name into a block iterator over a full scan of that table. The scan
 * runs as a query inside a new transaction on the given table space, after the table's metadata is
 * resolved. On success, the returned handler owns both the data pipeline and the transaction and
 * must be opened, stepped with nextBlock and closed. On failure, the transaction is rolled back
 * before the error is thrown.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.utils.Constants;

import java.io.IOException;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public class TableName2BlockIter implements BiFunction<String, String, BlockIteratorHandler> {

    private final String tableSpace;
    private final Session session;

    public TableName2BlockIter(String tableSpace, Session session) {
        this.tableSpace = tableSpace;
        this.session = session;
    }

    @Override
    public BlockIteratorHandler apply(String scheme, String tableName) {

        RelationNode root = getRoot(scheme, tableName);
        // The transaction begins after getRoot, so a metadata failure leaves no transaction open.
        Transaction txnQuery = session.begin(tableSpace);

        Result query = txnQuery.query(
                new QueryTask(root, PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName("exportSuite")),
                new QueryTaskConfig
                        .Builder()
                        .setMemoryCapacity(Constants.POLARS_RESOURCE_LIMIT.POLARS_CORE_TASK_MEM_CAP)
                        .createQueryTaskConfig());

        if (query.ok()) {
            return new BlockIteratorHandler() {

                DataResult dataResult = (DataResult) query;
                DataPipeline pipeline = dataResult.getPipeline();
                Optional<Block> currentBlock = Optional.empty();

                @Override
                public void close() throws IOException {
                    // Closing the pipeline and then rolling back ends the transaction without
                    // committing anything.
                    pipeline.close();
                    txnQuery.rollback();
                }

                @Override
                public void open() {
                    pipeline.open();
                }

                @Override
                public boolean nextBlock() {
                    // Returns true whenever upstream is not empty, but tryFetchBlock may still
                    // give an empty Optional, so callers must handle an empty current block.
                    boolean finished = pipeline.upstreamEmpty();
                    if (!finished) {
                        currentBlock = pipeline.tryFetchBlock();
                    }
                    return !finished;
                }

                @Override
                public Supplier<Optional<Block>> getCurrentBlock() {
                    // The supplier reads currentBlock when called, so it reflects the latest
                    // nextBlock.
                    return () -> currentBlock;
                }

                @Override
                public Optional<BlockMeta> getBlockMeta() {
                    return pipeline.getBlockMeta();
                }
            };
        } else {
            txnQuery.rollback();
            throw new IllegalStateException(query.taskDesc());
        }
    }

    private RelationNode getRoot(String logicConn, String tableName) {
        Space space = Space.create(session);
        TableInfo tableInfo;

        try {
            tableInfo = space.getTableInfo(this.tableSpace, logicConn, tableName);
        } catch (Exception e) {
            // Any failure from the space lookup falls back to the lake base operation; an empty
            // Optional there throws NoSuchElementException.
            tableInfo = session.getLakeBaseOperation().getTableInfo(this.tableSpace, logicConn, tableName).get();
        }

        if (tableInfo == null) {
            throw new RuntimeException(tableName);
        }
        return RelationBuilder
                .create()
                .scan(tableInfo)
                .build();
    }
}
