/*
 * Implements the strategy by calling the JDBC getter that matches each method on the given result
 * set. The engine type argument is ignored, so values and conversions are exactly what the driver
 * returns.
 */
package com.solberix.api.transform.strategy;

import com.solberix.api.transform.TransformStrategy;
import com.solberix.constant.Type;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Reads each value with the JDBC getter of the requested Java type, leaving conversion to the
 * driver.
 */
public class DefaultTransformStrategy implements TransformStrategy {

    @Override
    public boolean getBoolean(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // For SQL NULL the primitive getters here return false or 0. A caller that must tell NULL
        // from zero has to call wasNull on the same result set right after the read.
        return resultSet.getBoolean(columnIndex);
    }

    @Override
    public int getInt(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getInt(columnIndex);
    }

    @Override
    public double getDouble(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getDouble(columnIndex);
    }

    @Override
    public long getLong(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getLong(columnIndex);
    }

    @Override
    public float getFloat(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getFloat(columnIndex);
    }

    @Override
    public String getString(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }

    @Override
    public Date getDate(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        // Without a Calendar argument, the date, time and timestamp getters build their values in
        // the JVM's default time zone.
        return resultSet.getDate(columnIndex);
    }

    @Override
    public Time getTime(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(ResultSet resultSet, Type type, int columnIndex) throws SQLException {
        return resultSet.getTimestamp(columnIndex);
    }
}
