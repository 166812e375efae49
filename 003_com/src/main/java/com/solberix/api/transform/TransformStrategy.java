package com.solberix.api.transform;

import com.solberix.constant.Type;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Reads a column of the current row as a given Java type, knowing the engine type the column was
 * mapped to. Column indexes start at 1, as in JDBC.
 */
public interface TransformStrategy {

    boolean getBoolean(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    int getInt(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    double getDouble(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    long getLong(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    float getFloat(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    String getString(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    Date getDate(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    Time getTime(ResultSet resultSet, Type type, int columnIndex) throws SQLException;

    Timestamp getTimestamp(ResultSet resultSet, Type type, int columnIndex) throws SQLException;
}
