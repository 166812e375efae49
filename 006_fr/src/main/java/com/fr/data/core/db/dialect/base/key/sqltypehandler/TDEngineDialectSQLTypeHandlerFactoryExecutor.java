/*
 * Supplies TDengine's type-handler factory. In it, BINARY and VARBINARY columns are read through a
 * handler that turns byte arrays into UTF-8 strings, while writes go through the default handler.
 */
package com.fr.data.core.db.dialect.base.key.sqltypehandler;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * TDengine的BINARY字段按字符串读取
 */
public class TDEngineDialectSQLTypeHandlerFactoryExecutor implements ResultExecutor<Object, SQLTypeHandlerFactory> {

    private static final SQLTypeHandler BINARY_AS_STRING = new SQLTypeHandler() {
        @Override
        public Object getValue(ResultSet resultSet, int columnIndex, int sqlType) throws SQLException {
            Object value = resultSet.getObject(columnIndex);
            // Only byte[] values are decoded; null and other objects pass through, so a driver
            // that already returns String is unaffected.
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value;
        }

        @Override
        public void setValue(PreparedStatement statement, int parameterIndex, Object value, int sqlType) throws SQLException {
            // Writing is unchanged: each parameter goes to the default handler with its original
            // SQL type.
            SQLTypeHandlerFactory.DEFAULT_HANDLER.setValue(statement, parameterIndex, value, sqlType);
        }
    };

    /**
     * Built once when the class loads; both binary codes share the same handler instance.
     */
    private static final SQLTypeHandlerFactory FACTORY = new SQLTypeHandlerFactory()
            .register(Types.BINARY, BINARY_AS_STRING)
            .register(Types.VARBINARY, BINARY_AS_STRING);

    @Override
    public SQLTypeHandlerFactory execute(Object parameter, Dialect current) {
        // Every call returns this same factory, whatever the parameter and dialect.
        return FACTORY;
    }
}
