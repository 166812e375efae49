/*
 * Adapts the generic executor call into a five-argument one: execute unpacks the connection, table
 * name, schema and database link from the parameter and passes them, with the dialect, to the
 * abstract overload that subclasses implement.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.table.DialectTableInfoParameter;
import com.fr.data.core.db.field.FieldMessage;

import java.sql.Connection;
import java.util.List;

/**
 * 取表字段（含注释）的执行器
 */
public abstract class AbstractDialectFetchTableFieldCommentExecutor implements ResultExecutor<DialectTableInfoParameter, List<FieldMessage>> {

    @Override
    public List<FieldMessage> execute(DialectTableInfoParameter parameter, Dialect current) {
        return execute(parameter.getConnection(), parameter.getTableName(), parameter.getSchema(), parameter.getDbLink(), current);
    }

    /**
     * Subclasses receive these values unchecked, exactly as the caller put them into the
     * parameter, empty ones included.
     */
    public abstract List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current);
}
