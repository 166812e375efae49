/*
 * Performs a full reload of one Polars table and reports whether its data changed. The constructor
 * opens a write transaction, reads the previous table version's block ids, and wraps the caller's
 * row iterator so every fetched row is counted before it is fed to a block iterator. loadSync
 * streams those blocks through an ETL write task, commits or rolls back, then reads the new
 * version in a second transaction and compares block ids. The compare state only moves DIFFERENT
 * to PART_SAME when an old table was found, then to DATA_SAME when the block ids match.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.client.StatisticUtils;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.iterator.UpdateRowIterator2BlockIterator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.exception.DSLoadException;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

public final class PolarsFullWriter implements Closeable {

    /**
     * Changed only through compareAndSet, so DATA_SAME is reachable only after initInfo has first
     * set PART_SAME.
     */
    private final AtomicReference<TableCompareResult> tableCompareResult = new AtomicReference<>(TableCompareResult.DIFFERENT);

    private final Closer closer = Closer.create();
    private final String tableSpace = Constants.TABLE_SPACE;
    private final String schema;
    private final String tableName;
    private final BlockMeta blockMeta;
    private final UpdateRowIterator2BlockIterator blockIterator;
    /**
     * Opened during field initialization, before the constructor body runs; initInfo, polarsWriter
     * and loadSync all share it, and loadSync ends it with commit or rollback.
     */
    private final TransactionBI writeTxn = PolarsSpace.create().begin(tableSpace);
    private TableInfo tableInfo;
    /**
     * Stays null when initInfo could not read or prepare a previous table version.
     */
    private long[][] oldBlockIds;
    private PolarsWriter polarsWriter;
    /**
     * Incremented by the wrapping iterator's getRow, so it counts rows fetched rather than next()
     * calls.
     */
    private int count = 0;

    public PolarsFullWriter(String tableName, TableTypeInfo tableTypeInfo, RowIterator rowIterator, String schema) {
        this.tableName = tableName;
        this.blockMeta = PolarsLoadUtils.calculateBlockMeta(tableTypeInfo);
        this.schema = schema;
        this.polarsWriter = new PolarsWriter(this.writeTxn, this.tableSpace, schema);
        // Must run before the block iterator is built, because that iterator's BlockMeta comes
        // from tableInfo.columns.
        this.initInfo();
        RowIterator rowIteratorWithCount = new RowIterator() {

            @Override
            public void open() throws DSLoadException {
                rowIterator.open();
            }

            @Override
            public Object[] getRow() throws DSLoadException {
                PolarsFullWriter.this.count++;
                return rowIterator.getRow();
            }

            @Override
            public boolean next() throws DSLoadException {
                return rowIterator.next();
            }

            @Override
            public void close() throws DSLoadException {
                rowIterator.close();
            }

            @Override
            public boolean isOpen() {
                return rowIterator.isOpen();
            }

            @Override
            public void cancel() {
                rowIterator.cancel();
            }
        };
        this.blockIterator = new UpdateRowIterator2BlockIterator(tableName, BlockMeta.create(this.tableInfo.columns), rowIteratorWithCount);
        // Registered so that close() also closes the block iterator and, through it, whatever it
        // holds open.
        closer.register(blockIterator);
    }

    private void initInfo() {
        this.tableInfo = Utils.Table.create(this.blockMeta)
                .setStorageType(Constants.STORAGE_TYPE)
                .setTableSpace(tableSpace)
                .setSchemaName(this.schema)
                .name(this.tableName)
                .build();
        PolarsTableInfo oldTableInfo = null;
        try {
            // If this lookup or deleteSortKey throws FinePolarsRuntimeException, the catch only
            // logs it: oldBlockIds stays null, the state stays DIFFERENT, and the load is reported
            // as changed.
            oldTableInfo = this.writeTxn.getLatestDetailTable(this.schema, tableName);
            this.writeTxn.deleteSortKey(TableInfoBI.create(oldTableInfo));
            this.oldBlockIds = oldTableInfo.blockIds;
            // Reached only after the old table was read and its sort key deleted.
            this.tableCompareResult.compareAndSet(TableCompareResult.DIFFERENT, TableCompareResult.PART_SAME);
        } catch (FinePolarsRuntimeException ignore) {
            FineLoggerFactory.getLogger().warn("initInfo fail", ignore);
        }
    }

    public LoadResultInfo loadSync() {
        Optional<Statistics> tableStatistics = Optional.empty();

        LoadResultInfo loadResultInfo = new LoadResultInfo();
        long start = System.currentTimeMillis();
        WriteResultBI writeResult;
        try {
            RelationNode relationNode = RelationBuilder.create(new StreamDataSource(tableSpace, this.blockIterator, true))
                    .build();
            Task task = this.polarsWriter.buildUniqueETLTask(tableName, PolarsTaskNameGenerator.BIUpdateType.FULL, blockMeta, relationNode, Destination.Type.WRITE);

            // The default analyze config is enlarged according to the number of columns, so wider
            // tables request more capacity.
            writeResult = this.writeTxn.write(task,
                    PolarsLoadUtils.addS3MemoryCapacity(PolarsLoadUtils.biWriteTaskDefaultConfigWithAnalyze(), this.blockMeta.columnNames().length),
                    tableName);
        } catch (RuntimeException e) {
            // Any runtime failure while building or running the task undoes the transaction, and
            // the exception is rethrown unchanged.
            this.writeTxn.rollback();
            throw e;
        }

        // The write can also report failure inside its result instead of throwing; that path rolls
        // back too but wraps the cause.
        if (writeResult.throwable.isPresent()) {
            Throwable throwable = writeResult.throwable.get();
            this.writeTxn.rollback();
            throw new PolarsEngineWrapException(throwable);
        }
        // Committed before the block-id check, because that check reads the latest table through a
        // separate transaction.
        this.writeTxn.commit();
        Properties properties = com.lorbenex.polars.spi.data.utils.Utils.stringToProperties(writeResult.info);
        try {
            // A statistics parse failure is only logged; tableStatistics then stays empty and is
            // still passed to generateDic.
            tableStatistics = StatisticUtils.resolve(StatisticUtils.decode(properties.getProperty("statistics.collect")));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("parse statistics failed " + tableName, e);
        }
        checkIfBlockIdsChange();
        // Changed is reported unless the block ids matched an existing previous version.
        loadResultInfo.setChanged(this.tableCompareResult.get() != TableCompareResult.DATA_SAME);

        loadResultInfo.setRows(count);
        loadResultInfo.setColumnCount(this.tableInfo.columns.length);
        // Time spent opening the source and reading JDBC rows is subtracted; for example 10000 ms
        // elapsed, 500 ms open and 3000 ms JDBC gives a write time of 6500 ms.
        long writeCost = System.currentTimeMillis() - start - this.blockIterator.getOpenCost() - this.blockIterator.getJdbcCost();
        loadResultInfo.setOpenTime(this.blockIterator.getOpenCost());
        loadResultInfo.setJdbcTime(this.blockIterator.getJdbcCost());
        loadResultInfo.setWriteTime(writeCost);
        FineLoggerFactory.getLogger().info("table {} update success. openCost:{}ms,jdbcCost:{}ms,writeCost:{}ms ", tableName, loadResultInfo.getOpenTime(), loadResultInfo.getJdbcTime(), loadResultInfo.getWriteTime());
        PolarsLoadUtils.generateDic(tableName, tableStatistics);
        return loadResultInfo;
    }


    /**
     * Opens a separate transaction only to read the newly committed version and compare its block
     * ids with those captured by initInfo. A match only promotes PART_SAME to DATA_SAME. The
     * transaction is rolled back because nothing is written through it.
     */
    private void checkIfBlockIdsChange() {
        TransactionBI query = PolarsSpace.create().begin(tableSpace);
        PolarsTableInfo newTableInfo = query.getLatestDetailTable(this.schema, tableName);
        if (TableCompareResult.blockIdsSame(this.oldBlockIds, newTableInfo.blockIds)) {
            this.tableCompareResult.compareAndSet(TableCompareResult.PART_SAME, TableCompareResult.DATA_SAME);
        }
        query.rollback();
    }

    @Override
    public void close() throws IOException {
        this.closer.close();
    }
}
