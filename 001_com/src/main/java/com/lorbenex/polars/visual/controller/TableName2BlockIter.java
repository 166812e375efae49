/*
 * Turns a table name into a block iterator over a full scan of that table. apply looks up the
 * table's metadata and builds a scan-only relation. It runs that relation as a query in a new
 * transaction on the configured table space, then wraps the resulting data pipeline in a handler.
 * The handler expects open first, then repeated nextBlock calls with getCurrentBlock read after
 * each true result, and close last, which closes the pipeline.
 */
package com.lorbenex.polars.visual.controller;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.visual.PolarsVisualRestServer;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class TableName2BlockIter implements Function<String, BlockIteratorHandler> {
    String tableSpace;
    String schema;
    Session session;
    /**
     * Uses the session PolarsVisualRestServer returns at construction time; this instance keeps
     * that session for its whole life.
     */
    public TableName2BlockIter(String tableSpace, String schema){
        this(tableSpace, schema, PolarsVisualRestServer.getSession());
    }

    public TableName2BlockIter(String tableSpace, String schema, Session session){
        this.tableSpace = tableSpace;
        this.schema = schema;
        this.session = session;
    }

    @Override
    public BlockIteratorHandler apply(String tableName) {
        Transaction txnQuery = session.begin(tableSpace);
        Result query = txnQuery.query(new QueryTask(getRoot(tableName)));
        // Only an ok result is cast to DataResult; any other outcome reaches the
        // IllegalStateException that carries the task description.
        if (query.ok()){
            DataResult dataResult = (DataResult) query;
            DataPipeline pipeline = dataResult.getPipeline();
            return new BlockIteratorHandler() {
                // Holds the block from the latest nextBlock call; it is empty before the first
                // call and after a call that returns false.
                Optional<Block> currentBlock = Optional.empty();
                @Override
                public void close() throws IOException {
                    pipeline.close();
                }

                @Override
                public void open() {
                    pipeline.open();
                }

                @Override
                public boolean nextBlock() {
                    // Each call replaces the current block. An empty fetch is retried while the
                    // upstream is not empty and the pipeline has not failed.
                    do {
                        currentBlock = pipeline.tryFetchBlock();
                    } while (!currentBlock.isPresent() && !pipeline.upstreamEmpty() && pipeline.isCorrectState());
                    return currentBlock.isPresent();
                }

                @Override
                public Supplier<Optional<Block>> getCurrentBlock() {
                    // The supplier reads the field when invoked, not when getCurrentBlock is
                    // called, so a supplier kept across nextBlock calls yields the newest block.
                    return ()-> currentBlock;
                }

                @Override
                public Optional<BlockMeta> getBlockMeta() {
                    return pipeline.getBlockMeta();
                }
            };
        }
        throw new IllegalStateException(query.taskDesc());
    }

    private RelationNode getRoot(String tableName){
        Space space = Space.create(session);
        TableInfo tableInfo;
        try {
            // The table is looked up by table space and name first; any exception from that lookup
            // switches to the lake-base lookup, which also uses the schema.
            tableInfo = space.getTableInfo(tableSpace, tableName);
        } catch (Exception e) {
           tableInfo =  session.getLakeBaseOperation().getTableInfo(tableSpace, schema, tableName).get();
        }
        if (tableInfo == null){
            throw new RuntimeException(tableName);
        }
        // The root is a bare scan, so the query returns every row and column of the table.
        return RelationBuilder.create().scan(tableInfo).build();
    }
}
