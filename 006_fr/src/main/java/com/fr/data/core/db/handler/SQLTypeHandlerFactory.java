/*
 * Maps JDBC type codes to handlers that read and bind column values. Callers register handlers per
 * type code, then ask getTypeHandler for each column's type. Any code without an entry gets the
 * shared default handler, which reads large text and binary objects completely into a String or a
 * byte array.
 */
package com.fr.data.core.db.handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SQL类型到处理器的映射。未登记的类型用通用处理器。
 */
public class SQLTypeHandlerFactory {

    /**
     * Reads with getObject, turns LOBs into String/byte[], binds null as a typed null.
     */
    public static final SQLTypeHandler DEFAULT_HANDLER = new SQLTypeHandler() {
        // NCLOB can go through getClob because NClob extends Clob. Date, time and timestamp codes
        // use their typed getters. Every other code goes through getObject, and the result is
        // still checked, so a LOB returned under another type code also becomes a String or byte
        // array.
        @Override
        public Object getValue(ResultSet resultSet, int columnIndex, int sqlType) throws SQLException {
            switch (sqlType) {
                case Types.CLOB:
                case Types.NCLOB:
                    return readClob(resultSet.getClob(columnIndex));
                case Types.BLOB:
                    return readBlob(resultSet.getBlob(columnIndex));
                case Types.DATE:
                    return resultSet.getDate(columnIndex);
                case Types.TIME:
                    return resultSet.getTime(columnIndex);
                case Types.TIMESTAMP:
                    return resultSet.getTimestamp(columnIndex);
                default:
                    Object value = resultSet.getObject(columnIndex);
                    if (value instanceof Clob) {
                        return readClob((Clob) value);
                    }
                    if (value instanceof Blob) {
                        return readBlob((Blob) value);
                    }
                    return value;
            }
        }

        @Override
        public void setValue(PreparedStatement statement, int parameterIndex, Object value, int sqlType) throws SQLException {
            // Only a null value uses sqlType, because setNull needs a type; a non-null value goes
            // to setObject, the driver chooses the mapping, and sqlType is ignored.
            if (value == null) {
                statement.setNull(parameterIndex, sqlType);
            } else {
                statement.setObject(parameterIndex, value);
            }
        }
    };

    /**
     * A concurrent map lets handlers be registered and looked up from different threads;
     * registering a null handler throws NullPointerException from the map.
     */
    private final Map<Integer, SQLTypeHandler> handlers = new ConcurrentHashMap<>();

    /**
     * Replaces any handler already registered for the code and returns this, so registrations can
     * be chained.
     */
    public SQLTypeHandlerFactory register(int sqlType, SQLTypeHandler handler) {
        handlers.put(sqlType, handler);
        return this;
    }

    public SQLTypeHandler getTypeHandler(int sqlType) {
        SQLTypeHandler handler = handlers.get(sqlType);
        return handler == null ? DEFAULT_HANDLER : handler;
    }

    /**
     * Copies the whole character stream in 4096-char chunks; a null Clob gives null, and an
     * IOException is rethrown wrapped in SQLException.
     */
    private static String readClob(Clob clob) throws SQLException {
        if (clob == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        try (Reader reader = clob.getCharacterStream()) {
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            throw new SQLException(e);
        }
        return sb.toString();
    }

    /**
     * Reads the binary stream to its end in one call; null maps to null, and IOException is
     * wrapped in the same way as for CLOBs.
     */
    private static byte[] readBlob(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        try (InputStream in = blob.getBinaryStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }
}
