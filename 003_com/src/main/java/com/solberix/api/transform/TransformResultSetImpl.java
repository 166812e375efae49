/*
 * Wraps a JDBC result set so that nine typed getters (boolean, int, double, long, float, String,
 * Date, Time and Timestamp) pass the read to a TransformStrategy instead of reading directly. Each
 * call hands over the result set, the column's engine type and the index. The label overloads
 * first resolve the label to an index with findColumn and then take the index path, so both forms
 * reach the strategy the same way. Getters not overridden here, such as getObject or
 * getBigDecimal, never reach the strategy.
 */
package com.solberix.api.transform;

import com.solberix.api.dialect.DialectResultSet;
import com.solberix.constant.Type;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A result set whose typed getters go through a transform strategy with the engine type of the
 * column; originTypes[i] is the type of column i + 1. Other calls go to the wrapped result set.
 */
public class TransformResultSetImpl extends DialectResultSet {
    private final TransformStrategy strategy;
    /**
     * Indexed from 0, while JDBC columns start at 1. It must hold a type for every column the
     * caller reads, because the array is not checked against the result set's column count.
     */
    private final Type[] originTypes;

    public TransformResultSetImpl(TransformStrategy strategy, Type[] originTypes, ResultSet resultSet) {
        // When the wrapped set is itself a DialectResultSet, its dialect is carried over;
        // otherwise the dialect is null.
        super(resultSet, resultSet instanceof DialectResultSet ? ((DialectResultSet) resultSet).getDialect() : null);
        this.strategy = strategy;
        this.originTypes = originTypes;
    }

    private Type type(int columnIndex) {
        // Column 1 maps to originTypes[0]. An index of 0, or one past the array's end, throws
        // ArrayIndexOutOfBoundsException before the strategy is called.
        return originTypes[columnIndex - 1];
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // Passes the resultSet field inherited from DialectResultSet, not this wrapper, so the
        // strategy reads through the set given to the superclass.
        return strategy.getBoolean(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        // The label is resolved once by findColumn, which by JDBC's contract throws SQLException
        // for an unknown label. The read then follows the indexed overload.
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return strategy.getInt(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return strategy.getDouble(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return strategy.getLong(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return strategy.getFloat(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        return strategy.getString(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return strategy.getDate(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return strategy.getTime(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return strategy.getTimestamp(resultSet, type(columnIndex), columnIndex);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }
}
