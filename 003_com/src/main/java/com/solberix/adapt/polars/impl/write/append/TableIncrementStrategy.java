/*
 * Appends rows from a RowIterator to the latest version of a table and reports load statistics.
 * process fetches the latest table info, drops the sort key, wraps the iterator so that fetched
 * rows are counted, and converts it to blocks using the table's column metadata. loadSync then
 * runs an APPEND ETL task in the given transaction. loadSync reads tableInfo and blockIterator,
 * which process sets, so process must run first. A failed write is rethrown as
 * PolarsEngineWrapException.
 */
package com.solberix.adapt.polars.impl.write.append;

import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.TableDestination;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.model.StreamDataSource;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.iterator.UpdateRowIterator2BlockIterator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.exception.DSLoadException;
import com.fr.log.FineLoggerFactory;

public class TableIncrementStrategy {

    private final TransactionBI txn;
    private final String tableName;
    private final String tableSpace;

    private final String tableSchema;
    private TableInfoBI tableInfo;
    private UpdateRowIterator2BlockIterator blockIterator;
    /**
     * Counts rows fetched through the counting wrapper; it is reported as the append count.
     */
    private int count = 0;

    public TableIncrementStrategy(TransactionBI txn, String tableName, String tableSpace, String tableSchema) {
        this.txn = txn;
        this.tableName = tableName;
        this.tableSpace = tableSpace;
        this.tableSchema = tableSchema;
    }

    public LoadResultInfo process(RowIterator rowIterator) {
        this.tableInfo = txn.getLatestTableBI(tableSchema, tableName);
        //删除排序键
        txn.deleteSortKey(tableInfo);
        RowIterator rowIteratorWithCount = new RowIterator() {
            @Override
            public void open() throws DSLoadException {
                rowIterator.open();
            }

            @Override
            public Object[] getRow() throws DSLoadException {
                //每次取行时+1，统计实际更新条数
                count++;
                // Counting in getRow rather than next means a row is counted only when its values
                // are actually read.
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
        // Rows are converted to blocks described by the latest table's column metadata.
        blockIterator = new UpdateRowIterator2BlockIterator(tableName, BlockMeta.create(tableInfo.columns), rowIteratorWithCount);

        return loadSync();
    }


    private LoadResultInfo loadSync() {
        LoadResultInfo loadResultInfo = new LoadResultInfo();
        long start = System.currentTimeMillis();
        // The stream source is named with the table space, while the destination uses the table
        // name and the version that process read.
        RelationBuilder builder = RelationBuilder.create(new StreamDataSource(tableSpace, blockIterator, true));
        TableDestination destination = Destination.create(tableName, tableInfo.version, Destination.Type.APPEND);
        DataFlow dataFlow = DataFlow.create(Transformation.create(builder.build()), destination);
        ETLTask etlTask = new ETLTask(PolarsTaskNameGenerator.INSTANCE.getEtlTaskName(tableName, PolarsTaskNameGenerator.BIUpdateType.INCREASE), dataFlow);
        // The default write config has its memory capacity raised according to the destination's
        // column count; for example, a 12-column table passes 12.
        WriteResultBI writeResult = txn.write(etlTask, PolarsLoadUtils.addS3MemoryCapacity(PolarsLoadUtils.biWriteTaskDefaultConfig(), destination.getColumnNames().length), tableName);

        if (writeResult.throwable.isPresent()) {
            Throwable throwable = writeResult.throwable.get();
            throw new PolarsEngineWrapException(throwable);
        } else {
            FineLoggerFactory.getLogger().info("[polars] update succeeded on table " + tableName);
        }
        //补充row count 参数
        long rowCount = PolarsTableOperator.defaultOperator(tableSchema).calculateRowCount(tableName);
        //设置影响行数
        loadResultInfo.setRows(rowCount);
        //设置append数目
        loadResultInfo.setAppendCount(count);
        loadResultInfo.setColumnCount(tableInfo.columns.length);
        //jdbc 和 write 时间都用总耗时统计
        long jdbcCost = System.currentTimeMillis() - start;
        // Open time comes from the block iterator. Jdbc and write times both equal the time
        // elapsed since loadSync started, which covers task build, write and row count.
        loadResultInfo.setOpenTime(blockIterator.getOpenCost());
        loadResultInfo.setJdbcTime(jdbcCost);
        loadResultInfo.setWriteTime(jdbcCost);
        return loadResultInfo;
    }


}
