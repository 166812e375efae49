/*
 * Generates Sybase ASE SQL for servers from version 16.0 on. It builds CREATE TABLE statements
 * with an inline primary key constraint, creates query statements with a long timeout, and reports
 * that paged SQL is off.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.ASEDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.SybaseASEColumnDialect;
import com.fr.dp.datasource.ds.SybaseASEDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

@DPBean
@Dialect(dsType = SybaseASEDatasource.class)
public class DPSybaseASEDialect extends AbstractDPDialect {

    public DPSybaseASEDialect() {
        super("sybasease", DPSybaseASEDialectVersion.V16_0, new SybaseASEColumnDialect(), new ASEDialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // There is no IF NOT EXISTS guard; the third slot holds the primary key constraint text
        // after the column definitions.
        String format = "CREATE TABLE %s (\n%s \n%s)";
        return String.format(
                format,
                tableName,
                generateColumnsSql(columns),
                generatePrimaryKeyConstraintSql(columns)
        );
    }

    @Override
    public Statement queryStatement(Connection connection, int fetchSize) throws SQLException {
        Statement stmt = connection.createStatement();
        // 设置查询超时时间为48小时
        stmt.setQueryTimeout(60 * 60 * 48);
        return stmt;
    }

    @Override
    public boolean isSupportedPageSql() {
        return false;
    }
}
