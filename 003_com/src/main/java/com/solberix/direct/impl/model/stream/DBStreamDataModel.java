/*
 * Exposes a streamed JDBC query result as a StreamDataModel by passing every read to a
 * ResultSetDataModel. It also keeps the ResultSetInfoSqlExecutor that produced the result so that
 * close can release it. Callers advance with next and read the current row, and row arguments are
 * passed through unchanged.
 */
package com.solberix.direct.impl.model.stream;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.direct.impl.executor.ResultSetInfoSqlExecutor;
import com.fr.log.FineLoggerFactory;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class DBStreamDataModel implements StreamDataModel {
    /**
     * Owner of the underlying query. It may be null, in which case close does nothing.
     */
    private ResultSetInfoSqlExecutor executor;
    private ResultSetDataModel resultSetDataModel;

    public DBStreamDataModel(ResultSetInfoSqlExecutor executor, ResultSetDataModel resultSetDataModel) {
        this.executor = executor;
        this.resultSetDataModel = resultSetDataModel;
    }

    @Override
    public void close() {
        // ResultSetDataModel has no close method, so releasing the query goes through the executor
        // only.
        if (null != executor) {
            executor.close();
        }
    }

    @Override
    public boolean next() {
        // A SQLException is logged and rethrown unchecked, so a read failure is not mistaken for
        // the last row.
        try {
            return resultSetDataModel.next();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public int getColumnSize() {
        return resultSetDataModel.getColumnSize();
    }

    @Override
    public int getRowSize() {
        // Because this delegates to ResultSetDataModel, whose getRowSize returns 0, this method
        // also returns 0.
        return resultSetDataModel.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Delegates to ResultSetDataModel, which returns 0 for any pair of rows.
        return resultSetDataModel.compareValue(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return resultSetDataModel.getBoolean(row, column);
    }

    @Override
    public int getInt(int row, int column) {
        return resultSetDataModel.getInt(row, column);
    }

    @Override
    public long getLong(int row, int column) {
        return resultSetDataModel.getLong(row, column);
    }

    @Override
    public float getFloat(int row, int column) {
        return resultSetDataModel.getFloat(row, column);
    }

    @Override
    public double getDouble(int row, int column) {
        return resultSetDataModel.getDouble(row, column);
    }

    @Override
    public String getString(int row, int column) {
        return resultSetDataModel.getString(row, column);
    }

    @Override
    public Date getDate(int row, int column) {
        return resultSetDataModel.getDate(row, column);
    }

    @Override
    public Time getTime(int row, int column) {
        return resultSetDataModel.getTime(row, column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return resultSetDataModel.getTimestamp(row, column);
    }

    @Override
    public Object getObject(int row, int column) {
        return resultSetDataModel.getObject(row, column);
    }
}
