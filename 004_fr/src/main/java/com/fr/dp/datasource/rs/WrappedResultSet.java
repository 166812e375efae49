/*
 * Keeps its own cursor over a wrapped result set, so that a subclass can judge a row by its
 * position in this layer. next forwards to the inner set and advances curs only when a row came
 * back. Metadata, the row and the column count are read from the inner set. close also forwards,
 * but it logs any exception rather than passing it on.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.log.DPLogger;

import java.io.IOException;
import java.util.List;

/**
 * 可以层层包装limit和sample的结果集
 */
public abstract class WrappedResultSet extends AbstractResultSet<Column, Record> {
    protected final DPResultSet<Column, Record> resultSet;

    public WrappedResultSet(DPResultSet<Column, Record> resultSet) {
        this.resultSet = resultSet;
    }

    @Override
    public boolean next() {
        // The inner next runs before curs changes, so subclasses that call super.next and then
        // read curs see the position of the row just fetched, starting at 0.
        boolean next = resultSet.next();
        if (next) {
            curs++;
        }
        return next;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return resultSet.getMetaColumns();
    }

    @Override
    public Record getRow() {
        return resultSet.getRow();
    }

    @Override
    public int columnSize() {
        return resultSet.columnSize();
    }

    @Override
    public void close() throws IOException {
        // Exceptions from the inner close are logged as warnings and not propagated, so a stack of
        // wrappers still returns from close when an inner layer fails.
        try {
            resultSet.close();
        } catch (Exception e) {
            DPLogger.getLogger().warn(e.getMessage(), e);
        }
    }
}
