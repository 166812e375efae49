/*
 * Converts one column value between JDBC and Java, reading by column index and binding by
 * parameter index, with a type code steering both directions.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 按SQL类型读写值
 */
public interface SQLTypeHandler {

    Object getValue(ResultSet resultSet, int columnIndex, int sqlType) throws SQLException;

    void setValue(PreparedStatement statement, int parameterIndex, Object value, int sqlType) throws SQLException;
}
