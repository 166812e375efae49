/*
 * Lists the tables of one TDengine database through JDBC metadata, passing the database name as
 * the catalog argument and leaving the schema pattern null.
 */
package com.fr.data.core.db.dialect.base.key.table.procedure;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * TDengine的库是catalog，表（含超级表）按库列出
 */
public class TDEngineDialectFetchTableProcedureExecutor implements ResultExecutor<DialectFetchTableProcedureParameter, TableProcedure[]> {

    @Override
    public TableProcedure[] execute(DialectFetchTableProcedureParameter parameter, Dialect current) {
        List<TableProcedure> list = new ArrayList<>();
        ResultSet rs = null;
        try {
            Connection connection = parameter.getConnection();
            // An empty schema falls back to the connection's current catalog; with schema "power"
            // the lookup is getTables("power", null, "%", null).
            String database = StringUtils.isEmpty(parameter.getSchema()) ? connection.getCatalog() : parameter.getSchema();
            // A null types argument asks for every table type, and each row, whatever its type, is
            // wrapped as TableProcedure.TABLE with the database as its schema.
            rs = connection.getMetaData().getTables(database, null, "%", null);
            while (rs.next()) {
                list.add(new TableProcedure(database, rs.getString("TABLE_NAME"), TableProcedure.TABLE, current));
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.close(rs);
        }
        return list.toArray(new TableProcedure[0]);
    }
}
