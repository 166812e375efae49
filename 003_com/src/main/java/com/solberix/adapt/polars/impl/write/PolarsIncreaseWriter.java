/*
 * Runs an incremental load: loadSync opens a transaction from the session singleton, lets
 * TableIncrementStrategy consume the row iterator against the fixed table space and schema, and
 * commits only if processing succeeds.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.write.append.TableIncrementStrategy;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;

/**
 * Appends the rows of an iterator to a Polars table using TableIncrementStrategy within one transaction.
 */
public final class PolarsIncreaseWriter {
    private static final String tableSpace = Constants.TABLE_SPACE;
    /**
     * The schema is fixed here, whereas the full writer takes it as a constructor argument.
     */
    private static final String tableSchema = Constants.SPIDER_SCHEMA;
    private final String tableName;
    private RowIterator rowIterator;

    public PolarsIncreaseWriter(String tableName, RowIterator rowIterator) {
        this.rowIterator = rowIterator;
        this.tableName = tableName;
    }

    public LoadResultInfo loadSync() {
        TransactionBI txn = SessionBIImpl.getInstance().begin(tableSpace);
        try {
            TableIncrementStrategy strategy = new TableIncrementStrategy(txn, tableName, tableSpace, tableSchema);
            LoadResultInfo info = strategy.process(rowIterator);
            txn.commit();
            return info;
        } catch (Throwable e) {
            txn.rollback();
            throw new PolarsEngineWrapException(e);
        }
    }
}
