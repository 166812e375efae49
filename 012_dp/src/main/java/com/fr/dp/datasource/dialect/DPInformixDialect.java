/*
 * Generates Informix SQL text for table creation with a primary-key clause, SKIP/FIRST paging, and
 * drop, truncate and view statements. Primary keys are reported as supported. Table and column
 * comments are not, and their SQL builders return empty strings.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.InformixDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.InformixColumnDialect;
import com.fr.dp.datasource.ds.InformixDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;
import java.util.Map;

@DPBean
@Dialect(dsType = InformixDatasource.class)
public class DPInformixDialect extends AbstractDPDialect {

    public DPInformixDialect() {
        super("informix", DPInformixDialectVersion.V7_0, new InformixColumnDialect(), new InformixDialect());
    }

    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE %s (\n%s \n%s)";
        // The text from generatePrimaryKeyConstraintSql is placed straight after the column list,
        // inside the parentheses. There is no IF NOT EXISTS, so creating a table that already
        // exists makes the database report an error.
        return String.format(format, tableName, generateColumnsSql(columns), generatePrimaryKeyConstraintSql(columns));
    }

    protected String generateNullabilityConstraintSql(DialectMetaColumn column) {
        // Non-nullable columns get NOT NULL; nullable ones get no constraint text.
        return column.isNullable() ? ""
                : "NOT NULL";
    }

    @Override
    public String limitSql(String query, int limit) {
        return super.limitSql(query, limit);
    }

    public String skipLimitSql(String sql, long skip, long limit) {
        // SKIP and FIRST follow SELECT directly: skip 20, limit 10 gives "select skip 20 first 10
        // * from (...) DI_T", returning rows 21 to 30.
        return String.format("select skip %s first %s * from (\n%s\n) DI_T", skip, limit, sql);
    }

    @Override
    public String dropTableSql(String tableName) {
        // No IF EXISTS is added, so dropping a missing table makes the database report an error.
        return String.format("drop table %s", tableName);
    }

    public String dropViewSql(String tableName) {
        return String.format("drop view %s", tableName);
    }

    @Override
    public String truncateSql(String tableName) {
        return String.format("truncate table %s", tableName);
    }

    public boolean isSupportedPK() {
        return true;
    }

    public boolean isSupportTableComment() {
        return false;
    }

    public boolean isSupportColumnComment() {
        return false;
    }

    @Override
    public String addTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        return "";
    }

    @Override
    public String addFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        return "";
    }

}
