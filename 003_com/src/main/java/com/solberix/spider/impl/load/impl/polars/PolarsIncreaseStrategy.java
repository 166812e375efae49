/*
 * Appends an incremental batch to a Polars table and then regenerates that table's dictionary.
 * prepare must run first: it creates the UpdatingProcess and a wrapping iterator that counts rows
 * read for progress and passes each row through a BaseDataHandle built from the column types.
 * loadSync, updatingProcess and cancelFunction all use those fields.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.base.lambda.BoolFunc0;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.exception.DSLoadException;
import com.solberix.spider.db.table.sync.loading.BaseDataHandle;
import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.load.impl.IncreaseStrategy;
import com.solberix.spider.impl.load.impl.args.IncreaseArgs;

import java.util.Optional;

public class PolarsIncreaseStrategy extends IncreaseStrategy {
    private UpdatingProcess updatingProcess;
    /**
     * Both fields are overwritten by each prepare, so progress and cancel always refer to the most
     * recently prepared load.
     */
    private RowIterator rowIterator;

    public PolarsIncreaseStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    protected void prepare(IncreaseArgs args) {
        updatingProcess = new UpdatingProcess();
        BaseDataHandle handle = new BaseDataHandle(args.getInfo().getColumnTypes());
        // wraps the source iterator to count rows for progress and normalize each row
        rowIterator = new RowIterator() {
            private final RowIterator iterator = args.getRowIterator();
            private long count = 0;

            @Override
            public void open() throws DSLoadException {
                iterator.open();
                updatingProcess.setRowCountSupplier(() -> count);
            }

            @Override
            public Object[] getRow() throws DSLoadException {
                // Counted before the wrapped getRow, so a row whose fetch throws still adds one.
                count++;
                Object[] row = iterator.getRow();
                handle.handleData(row);
                return row;
            }

            @Override
            public boolean next() throws DSLoadException {
                return iterator.next();
            }

            @Override
            public void close() throws DSLoadException {
                iterator.close();
            }

            @Override
            public boolean isOpen() {
                return iterator.isOpen();
            }

            @Override
            public void cancel() {
                iterator.cancel();
            }
        };
    }

    @Override
    protected LoadResultInfo loadSync(IncreaseArgs args) {
        // The table name comes from the increase load options, while the data handler's column
        // types come from the args' type info.
        String tableName = args.getIncreaseLoadOptions().getTableName();
        LoadResultInfo loadResultInfo = PolarsLoadUtils.loadIncrease(tableName, rowIterator);
        // Runs only after loadIncrease returns; this method has no catch, so failures from either
        // call propagate unwrapped.
        PolarsLoadUtils.generateDic(tableName, Optional.empty());
        return loadResultInfo;
    }

    @Override
    protected UpdatingProcess updatingProcess() {
        return updatingProcess;
    }

    @Override
    protected BoolFunc0 cancelFunction() {
        return () -> {
            // The callback cancels through the wrapper, which forwards to the source iterator, and
            // reports true whatever the outcome.
            rowIterator.cancel();
            return true;
        };
    }
}
