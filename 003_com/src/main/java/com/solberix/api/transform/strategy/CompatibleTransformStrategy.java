/*
 * Reads typed values from a ResultSet with lenient conversion. Each getter takes the column's
 * engine Type, uses a native JDBC getter where that type allows, and otherwise fetches the raw
 * object and converts it with CastUtils.
 */
package com.solberix.api.transform.strategy;

import com.solberix.api.transform.TransformStrategy;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 兼容性较高的策略
 */
public class CompatibleTransformStrategy implements TransformStrategy {

    @Override
    public boolean getBoolean(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // Numeric columns mean true when nonzero, e.g. 0.5 gives true and 0 gives false. JDBC
        // getDouble and getLong return 0 for SQL NULL, so NULL reads as false.
        if (type == Type.Double || type == Type.Float) {
            double value = resultSet.getDouble(columnIndex);
            return value != 0;
        } else if (type == Type.Int || type == Type.Long) {
            long value = resultSet.getLong(columnIndex);
            return value != 0;
        } else {
            Object object = resultSet.getObject(columnIndex);
            return CastUtils.toBoolean(object);
        }
    }

    @Override
    public int getInt(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // A Bool column becomes 1 or 0; because JDBC getBoolean returns false for SQL NULL, a NULL
        // reads as 0.
        if (type == Type.Bool) {
            boolean value = resultSet.getBoolean(columnIndex);
            return value ? 1 : 0;
        }
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toInt(object);
    }

    @Override
    public double getDouble(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // Bool maps to 1.0 or 0.0 and Int is widened from getInt, so NULL gives 0 in both cases;
        // all other types, Long included, go through CastUtils.
        if (type == Type.Bool) {
            return resultSet.getBoolean(columnIndex) ? 1 : 0;
        } else if (type == Type.Int) {
            return resultSet.getInt(columnIndex);
        }
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toDouble(object);
    }

    @Override
    public long getLong(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // Only Bool is special-cased here; an Int column is converted from its object by
        // CastUtils.
        if (type == Type.Bool) {
            return resultSet.getBoolean(columnIndex) ? 1 : 0;
        }
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toLong(object);
    }

    @Override
    public float getFloat(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        if (type == Type.Bool) {
            return resultSet.getBoolean(columnIndex) ? 1 : 0;
        }
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toFloat(object);
    }

    @Override
    public String getString(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // Double columns are read as a primitive, so SQL NULL arrives as 0.0 and is formatted by
        // the double overload of CastUtils.toString; other types pass the raw object together with
        // the type.
        if (type == Type.Double) {
            double value = resultSet.getDouble(columnIndex);
            return CastUtils.toString(value);
        }
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toString(object, type);
    }

    @Override
    public Date getDate(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // Dates and times have no native fast path; the raw object and the column type both go to
        // CastUtils.
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toDate(object, type);
    }

    @Override
    public Time getTime(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        Object object = resultSet.getObject(columnIndex);
        return CastUtils.toTime(object, type);
    }

    @Override
    public Timestamp getTimestamp(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        Object object = resultSet.getObject(columnIndex);
        // A driver value that is already a Timestamp is returned as it is, without going through
        // CastUtils.
        if (object instanceof Timestamp) {
            return (Timestamp) object;
        }
        return CastUtils.toTimestamp(object, type);
    }
}
