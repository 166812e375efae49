/*
 * Same unpacking as for field comments, but the result is a single comment string: execute spreads
 * the parameter's connection, table name, schema and link into the abstract overload each dialect
 * implements.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.table.DialectTableInfoParameter;

import java.sql.Connection;

/**
 * 取表注释的执行器
 */
public abstract class AbstractDialectFetchTableCommentExecutor implements ResultExecutor<DialectTableInfoParameter, String> {

    @Override
    public String execute(DialectTableInfoParameter parameter, Dialect current) {
        return execute(parameter.getConnection(), parameter.getTableName(), parameter.getSchema(), parameter.getDbLink(), current);
    }

    public abstract String execute(Connection conn, String tableName, String schema, String dbLink, Dialect current);
}
