/*
 * Fills row arrays from a JDBC result set held by the parent iterator, with one put method per
 * column type. The constructor records each entity field's type in types, in field order. Every
 * put method maps the field position through fieldIndexOfResultSet to a zero-based result-set
 * column and adds one, because JDBC columns start at 1. Int, long, float and double columns store
 * a fixed constant when the value was SQL NULL; the other types store what the driver returns.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.Table;
import com.solberix.constant.Type;
import com.solberix.exception.SqlEngineException;
import com.fr.log.FineLoggerFactory;

import java.sql.SQLException;

public class DirectResultSetRowIterator extends AbstractDirectResultSetRowIterator {

    public DirectResultSetRowIterator(DirectToSpiderSQLEntity entity, Table table) {
        super(entity, table);
        // types has one slot per entity field, so types[i] is the type of field i.
        this.types = new Type[entity.getFields().size()];
        for (int i = 0; i < types.length; i++) {
            this.types[i] = entity.getFields().get(i).getType();
        }
    }

    @Override
    public void open() {
        try {
            // A SqlEngineException from opening is logged and passed on to the caller of open.
            super.open();
        } catch (SqlEngineException e) {
            FineLoggerFactory.getLogger().info("[DirectToSpider] get dataModel from database failed");
            // The cause is kept inside a RuntimeException, so open declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void putBool(Object[] values, int col) throws SQLException {
        values[col] = rs.getBoolean(getColumnIndex(col) + 1);
    }

    @Override
    protected void putInt(Object[] values, int col) throws SQLException {
        values[col] = rs.getInt(getColumnIndex(col) + 1);
        // JDBC getInt returns 0 for SQL NULL, so wasNull is checked right after the read and the
        // constant replaces that 0; the float, long and double methods below do the same.
        if (rs.wasNull()) {
            values[col] = -2147483641;
        }
    }

    @Override
    protected void putFloat(Object[] values, int col) throws SQLException {
        values[col] = rs.getFloat(getColumnIndex(col) + 1);
        if (rs.wasNull()) {
            values[col] = -3.4028235E38F;
        }
    }

    @Override
    protected void putLong(Object[] values, int col) throws SQLException {
        values[col] = rs.getLong(getColumnIndex(col) + 1);
        if (rs.wasNull()) {
            values[col] = -9223372036854775801L;
        }
    }

    @Override
    protected void putDouble(Object[] values, int col) throws SQLException {
        values[col] = rs.getDouble(getColumnIndex(col) + 1);
        if (rs.wasNull()) {
            values[col] = -1.7976931348623157E308;
        }
    }

    @Override
    protected void putString(Object[] values, int col) throws SQLException {
        values[col] = rs.getString(getColumnIndex(col) + 1);
    }

    @Override
    protected void putDate(Object[] values, int col) throws SQLException {
        values[col] = rs.getDate(getColumnIndex(col) + 1);
    }

    @Override
    protected void putTime(Object[] values, int col) throws SQLException {
        values[col] = rs.getTime(getColumnIndex(col) + 1);
    }

    @Override
    protected void putTimestamp(Object[] values, int col) throws SQLException {
        values[col] = rs.getTimestamp(getColumnIndex(col) + 1);
    }

    /**
     * For example, if fieldIndexOfResultSet[2] is 0, field 2 is read from JDBC column 1.
     */
    private int getColumnIndex(int col) {
        return fieldIndexOfResultSet[col];
    }
}
