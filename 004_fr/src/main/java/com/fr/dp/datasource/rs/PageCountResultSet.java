/*
 * Pairs a set of rows with the total row count of a query. The constructor runs the count SQL once
 * through the executor and keeps the result as the total, while next, the cursor, metadata, row,
 * column count and close are all forwarded unchanged to the wrapped result set.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class PageCountResultSet implements DPResultSet<Column, Record>, DPCountResultSet {

    private final int totalCount;

    private DPResultSet<Column, Record> dpResultSet;

    public PageCountResultSet(JDBCExecutor jdbcExecutor, String countSql, DPResultSet<Column, Record> dpResultSet) throws SQLException {
        // The count runs eagerly, so a failing count query throws SQLException before any row is
        // read. The callback advances once and reads column 1, so the count SQL must yield a row
        // whose first column holds the total.
        this.totalCount = (int)jdbcExecutor.queryResult(countSql, resultSet -> {
            resultSet.next();
            return resultSet.getInt(1);
        }, false);
        this.dpResultSet = dpResultSet;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean next() {
        return dpResultSet.next();
    }

    @Override
    public int currentCurs() {
        return dpResultSet.currentCurs();
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return dpResultSet.getMetaColumns();
    }

    @Override
    public Record getRow() {
        return dpResultSet.getRow();
    }

    @Override
    public int columnSize() {
        return dpResultSet.columnSize();
    }

    @Override
    public void close() throws IOException {
        dpResultSet.close();
    }
}
