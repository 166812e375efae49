/*
 * Singleton key whose default executor lists views through JDBC DatabaseMetaData.getTables,
 * filtered by the parameter's catalog and schema.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.log.FineLoggerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 取视图列表。默认从JDBC元数据读取。
 */
public class DialectFetchTableViewKey extends DialectKey<TableViewParameter, TableProcedure[]> {

    public static final DialectFetchTableViewKey KEY = new DialectFetchTableViewKey();

    private DialectFetchTableViewKey() {
        super("DialectFetchTableViewKey", (parameter, current) -> {
            List<TableProcedure> list = new ArrayList<>();
            ResultSet rs = null;
            try {
                // The "%" pattern matches every name, and the type array limits the results to
                // views.
                rs = parameter.getConnection().getMetaData().getTables(parameter.getCatalog(), parameter.getSchema(), "%", new String[]{TableProcedure.VIEW});
                while (rs.next()) {
                    // Each row becomes a VIEW TableProcedure built from its schema and name and
                    // carrying the executor's current argument.
                    list.add(new TableProcedure(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), TableProcedure.VIEW, current));
                }
            } catch (SQLException e) {
                // A failure is logged and the views read so far are returned, possibly none.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                DBUtils.close(rs);
            }
            return list.toArray(new TableProcedure[0]);
        });
    }
}
