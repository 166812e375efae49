/*
 * Performs a full Polars table load from a row iterator. prepare must run before loadSync,
 * updatingProcess and cancelFunction, because it creates the UpdatingProcess and the wrapping
 * iterator they all use, and those fields stay null until then. The wrapper counts rows, passes
 * each row through a BaseDataHandle built from the column types, and logs close and cancel with
 * the table name. loadSync hands the wrapper and type info to PolarsLoadUtils.loadFull and
 * generates no dictionary.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.exception.DSLoadException;
import com.solberix.spider.db.table.sync.loading.BaseDataHandle;
import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.FullStrategy;
import com.solberix.spider.impl.load.impl.args.FullArgs;
import com.fr.log.FineLoggerFactory;

public class PolarsFullStrategy extends FullStrategy {
    /**
     * Both fields are replaced on every prepare, so an instance tracks only its most recent load;
     * a second prepare before the first load finishes redirects progress and cancel to the new
     * load.
     */
    private UpdatingProcess updatingProcess;
    private RowIterator rowIterator;

    public PolarsFullStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    protected void prepare(FullArgs args) {
        updatingProcess = new UpdatingProcess();
        BaseDataHandle handle = new BaseDataHandle(args.getInfo().getColumnTypes());
        // wraps the source iterator to count rows for progress and normalize each row
        rowIterator = new RowIterator() {
            private final RowIterator iterator = args.getRowIterator();
            private long count = 0;

            @Override
            public void open() throws DSLoadException {
                iterator.open();
                // The supplier reads the live counter, not a snapshot: after three getRow calls it
                // reports 3.
                updatingProcess.setRowCountSupplier(() -> count);
            }

            @Override
            public Object[] getRow() throws DSLoadException {
                // Counted before the wrapped getRow, so a row whose fetch throws is still counted.
                count++;
                Object[] row = iterator.getRow();
                // The handler receives the same array that is returned, so anything it changes in
                // the row reaches the loader.
                handle.handleData(row);
                return row;
            }

            @Override
            public boolean next() throws DSLoadException {
                return iterator.next();
            }

            @Override
            public void close() throws DSLoadException {
                FineLoggerFactory.getLogger().info("close iterator {}", args.getTableName());
                iterator.close();
            }

            @Override
            public boolean isOpen() {
                return iterator.isOpen();
            }

            @Override
            public void cancel() {
                FineLoggerFactory.getLogger().info("cancel iterator {}", args.getTableName());
                iterator.cancel();
            }
        };
    }

    @Override
    protected LoadResultInfo loadSync(FullArgs args) {
        String tableName = args.getTableName();
        TableTypeInfo tableTypeInfo = args.getInfo();
        return PolarsLoadUtils.loadFull(tableName, tableTypeInfo, rowIterator);
    }

    @Override
    protected UpdatingProcess updatingProcess() {
        return updatingProcess;
    }

    @Override
    protected BoolFunc0 cancelFunction() {
        return () -> {
            rowIterator.cancel();
            return true;
        };
    }


}
