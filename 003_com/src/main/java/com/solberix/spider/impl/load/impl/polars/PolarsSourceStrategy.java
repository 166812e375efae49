/*
 * Full-source load strategy for Polars: prepare wraps the caller's row iterator so that each row
 * is counted and passed through BaseDataHandle, and loadSync then hands that wrapper to
 * PolarsLoadUtils.loadSource. prepare must run before loadSync, updatingProcess and
 * cancelFunction, since it creates both fields they read.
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
import com.solberix.spider.impl.load.impl.SourceStrategy;
import com.solberix.spider.impl.load.impl.args.FullArgs;

public class PolarsSourceStrategy extends SourceStrategy {

    private UpdatingProcess updatingProcess;
    private RowIterator rowIterator;

    public PolarsSourceStrategy() {
        super(new EmptyTableLoadExtension());
    }

    @Override
    protected void prepare(FullArgs args) {
        // Built from the table's column types and applied to each row before the row is returned.
        final BaseDataHandle handle = new BaseDataHandle(args.getInfo().getColumnTypes());
        updatingProcess = new UpdatingProcess();
        rowIterator = new RowIterator() {
            private long count = 0;

            private final RowIterator iterator = args.getRowIterator();

            @Override
            public void open() throws DSLoadException {
                iterator.open();
                // The supplier reads the live counter, so progress shows the rows fetched so far
                // and not a value captured at open.
                updatingProcess.setRowCountSupplier(()->count);
            }

            @Override
            public Object[] getRow() throws DSLoadException {
                // The count rises before the delegate fetch, so a row whose fetch throws is still
                // counted.
                count++;
                Object[] row =  iterator.getRow();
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
    protected LoadResultInfo loadSync(FullArgs args) {
        String tableName = args.getTableName();
        TableTypeInfo tableTypeInfo = args.getInfo();
        return PolarsLoadUtils.loadSource(tableName,tableTypeInfo,rowIterator);
    }

    @Override
    protected UpdatingProcess updatingProcess() {
        return updatingProcess;
    }

    @Override
    protected BoolFunc0 cancelFunction() {
        // Cancelling passes through to the wrapped iterator and always reports success.
        return () -> {
            rowIterator.cancel();
            return true;
        };
    }
}
