/*
 * Prepares tables for row-level deletion through a drop-row BOOL marker column, and reads data
 * together with that marker. queryRelatedCols requires the marker to exist and streams the
 * requested columns plus the marker from the latest version. supportDelete adds the marker when it
 * is absent. It alters the table, counts the rows in each block by scanning one column, then
 * writes a constant marker column with one block per counted block. The two row counters are plain
 * state, set and read through the accessors.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlowBase;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableDestination;
import com.lorbenex.polars.api.TaskBuilder;
import com.lorbenex.polars.api.TransformationRelation;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.spi.QueryResultBI;
import com.solberix.adapt.polars.spi.ResultUtils;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.source.impl.iterator.DataPipelineBlockIteratorHandler;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.guava.collect.ImmutableList;
import com.fr.third.guava.collect.ImmutableMap;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class PolarsRowDeleteHelper {
    private static final String tableSpace = Constants.TABLE_SPACE;

    /**
     * Set and read only through the accessors below; no other method in this class reads or
     * changes these counters.
     */
    private long dropRowCount = 0L;
    private long totalRowCount = 0L;


    /**
     * Throws IllegalArgumentException when the latest version has no DROP_ROW column; otherwise
     * the returned handler streams the given columns followed by the marker.
     */
    public BlockIteratorHandler queryRelatedCols(TransactionBI queryTxn, String tableName, List<String> colNames) {
        PolarsTableInfo polarsTableInfo = queryTxn.getLatestDetailTable("default_schema", tableName);
        boolean flag = false;
        // Stops at the first DROP_ROW category found; only presence matters, not its position.
        for (PolarsTableInfo.ColumnCategoryType type : polarsTableInfo.getColumnCategoryTypes()) {
            if (type == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                flag = true;
                break;
            }
        }
        Preconditions.checkArgument(flag, "The table:[%s] does not exist drop row column", polarsTableInfo);
        // Copied so the caller's list is not changed by the append below.
        List<String> cols = new ArrayList<>(colNames);
        // The marker is appended last, so for colNames [a, b] the scan yields a, b, then the
        // marker column.
        cols.add(Constants.DEFAULT_DROP_ROW_COLUMN_NAME);
        RelationBuilder builder = RelationBuilder.create()
                .scan(new SimpleRelationTable(tableName, cols, polarsTableInfo.version));
        RelationNode relationNode = builder.build();
        try {
            String taskId = PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName("origin related col query");
            QueryTask queryTask = TaskBuilder.buildQueryTask(taskId, relationNode);
            DataPipeline dataPipeline = queryTxn.query(queryTask,QueryContext.create()).dataPipeline;
            // Hands the pipeline, the transaction and an empty transaction callback to the
            // iterator handler; any exception while building or running the query is rethrown
            // unchecked.
            return new DataPipelineBlockIteratorHandler(dataPipeline, queryTxn, tx -> {});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * For a table that already has a DROP_ROW column both transactions are committed with no
     * change, so repeated calls add the marker at most once.
     */
    public void supportDelete(String tableName) {
        TransactionBI transaction = null;
        TransactionBI transactionBI = null;
        try {
            // The alter, query and write go through this transaction, while the second one only
            // reads table info; both are committed or rolled back together.
            transaction = SessionBIImpl.getInstance().begin(tableSpace);
            transactionBI = PolarsSpace.create().begin(tableSpace);

            PolarsTableInfo polarsTableInfo = transactionBI.getLatestDetailTable("default_schema", tableName);
            //check the table has drop index or not?
            Optional<PolarsTableInfo.ColumnCategoryType> hasDropIndex = Arrays.stream(polarsTableInfo.getColumnCategoryTypes())
                    .filter(columnCategoryType -> columnCategoryType == PolarsTableInfo.ColumnCategoryType.DROP_ROW)
                    .findFirst();

            // When the marker exists both transactions commit unchanged; otherwise the alter below
            // adds a compressed BOOL column in the DROP_ROW category, passing -1 as the map key
            // and the version argument, uncommitted until the end.
            if (hasDropIndex.isPresent()) {
                transaction.commit();
                transactionBI.commit();
                return;
            }
            //alter table to add the drop row column
            transaction.alterTable("default_schema", tableName,
                    "", new HashMap<>(1), ImmutableMap.of(
                            -1,
                            new AccessoryColumnInfo(ColumnInfo.column(Constants.DEFAULT_DROP_ROW_COLUMN_NAME, BlockMetaHelper.createCompressFieldType(DataTypes.BOOL)),
                                    PolarsTableInfo.ColumnCategoryType.DROP_ROW, new String[0])
                    ),
                    new ArrayList<>(1), new HashMap<>(1), -1L);
            //contain version
            polarsTableInfo = transactionBI.getLatestDetailTable("default_schema", tableName);

            // Table info is re-read after the alter to get the version to scan and write against;
            // only the first column is scanned because only block row counts are needed.
            RelationNode query = RelationBuilder.create().scan(
                    new SimpleRelationTable(tableName, ImmutableList.of(polarsTableInfo.columns[0].name), polarsTableInfo.version)).build();
            QueryResultBI queryResultBI = transaction.query(new QueryTask(query));
            DataPipeline dataPipeline = queryResultBI.dataPipeline;
            // Holds one row count per fetched block, in fetch order; blocks of 1024, 1024 and 300
            // rows give [1024, 1024, 300].
            IntArrayList list = new IntArrayList();
            try {
                try {
                    dataPipeline.open();
                    // Polls until the upstream is drained; an empty Optional adds nothing and the
                    // loop polls again.
                    while (!dataPipeline.upstreamEmpty()) {
                        Optional<Block> optionalBlock = dataPipeline.tryFetchBlock();
                        if (optionalBlock.isPresent()) {
                            list.add(optionalBlock.get().getRowSize());
                        }
                    }
                } finally {
                    // Closed in finally so the pipeline is released even when opening or fetching
                    // throws.
                    dataPipeline.close();
                }
                // The pipeline's recorded failure is checked after close and rethrown, converted
                // by ResultUtils with the query's selector where it maps to a retry exception.
                if (dataPipeline.getFailedException().isPresent()) {
                    RuntimeException runtimeException = ResultUtils.transToRetryExceptionIfNeed(dataPipeline.getFailedException().get(), queryResultBI.selector);
                    throw runtimeException;
                }
            } catch (IOException e) {
                //IOException --> RuntimeException
                throw new PolarsEngineWrapException(e);
            }
            // An empty table has no blocks to mirror, so both transactions commit with only the
            // schema change.
            if (list.size() > 0) {
                Block[] defaultDrop = new Block[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // Each marker block has exactly as many rows as the matching source block and
                    // repeats one constant value stored as the single byte 0, so the column write
                    // lines up block by block with the existing data.
                    defaultDrop[i] = new SimpleBlock(list.getInt(i),
                            BlockMeta.create(ColumnInfo.column(Constants.DEFAULT_DROP_ROW_COLUMN_NAME, DataTypes.BOOL)),
                            new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{0}, 1, DataTypes.BOOL), list.getInt(i)));
                }
                RelationBuilder builder = RelationBuilder.create(new BlockDataSource(tableName, defaultDrop));
                // COLUMN_WRITE targets the re-read version and names only the marker column as the
                // column to write.
                DataFlowBase defaultData = new DataFlowBase(new TransformationRelation(builder.build()), new TableDestination("default_schema", tableName, polarsTableInfo.version, Destination.Type.COLUMN_WRITE, Constants.DEFAULT_DROP_ROW_COLUMN_NAME));
                ETLTask task = new ETLTask(PolarsTaskNameGenerator.INSTANCE.getEtlTaskName(tableName, PolarsTaskNameGenerator.BIUpdateType.DECREASE), defaultData);
                WriteResultBI result = transaction.write(task, PolarsLoadUtils.biWriteTaskDefaultConfig(), tableName);
                // Write failures come back in the result and are turned into an exception so the
                // catch rolls both transactions back.
                if (result.throwable.isPresent()) {
                    Throwable exception = result.throwable.get();
                    throw new PolarsEngineWrapException(exception);
                }
                transaction.commit();
                transactionBI.commit();
            } else {
                transaction.commit();
                transactionBI.commit();
            }
        } catch (Exception e) {
            // Either transaction may still be null if a begin call failed. The exception is logged
            // and rethrown unchanged, which compiles without a throws clause because the try body
            // throws only unchecked exceptions.
            if (transaction != null) {
                transaction.rollback();
            }
            if (transactionBI != null) {
                transactionBI.rollback();
            }
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            throw e;
        }
    }

    public long getTotalRowCount() {
        return totalRowCount;
    }

    public long getDropRowCount() {
        return dropRowCount;
    }

    public void setTotalRowCount(long totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public void setDropRowCount(long dropRowCount) {
        this.dropRowCount = dropRowCount;
    }

}
