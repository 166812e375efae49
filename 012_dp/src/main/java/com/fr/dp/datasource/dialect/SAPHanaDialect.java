/*
 * Generates SQL for SAP HANA: create, drop, rename and column DDL, a row-limit wrapper, and
 * metadata and time queries. It is registered under the name "saphana", with SAPHanaColumnDialect
 * for column types and HanaDialect as the base dialect. The class is abstract, so a concrete
 * subclass supplies the remaining members.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.HanaDialect;
import com.fr.dp.datasource.dialect.column.SAPHanaColumnDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;

public abstract class SAPHanaDialect extends AbstractDPDialect {

    public SAPHanaDialect(SAPHanaDialectVersion version) {
        super("saphana", version, new SAPHanaColumnDialect(), new HanaDialect());
    }

    /**
     * The primary key clause comes after the column list, inside the same parentheses. Both
     * fragments come from the base class helpers, and properties has no part in the text.
     */
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String sqlFormat = "CREATE TABLE %s (\n%s \n" +
                "%s)";
        return String.format(sqlFormat,
                tableName,
                generateColumnsSql(columns),
                generatePrimaryKeyConstraintSql(columns));
    }

    @Override
    public String limitSql(String sql, int count) {
        // Wraps any query as a subquery so the limit applies to its whole result. For example,
        // count 100 ends the text with "ora_preview_limit limit 100".
        String sqlTemplate = "select * from (\n%s\n) ora_preview_limit limit %d";
        return String.format(sqlTemplate, sql, count);
    }

    @Override
    public String dropTableSql(String tableName) {
        return String.format("drop table %s", tableName);
    }

    public String dropViewSql(String viewName) {
        return String.format("drop view %s", viewName);
    }

    public boolean isSupportedPK() {
        return true;
    }

    public String UTCTimestampSql() {
        return "SELECT CURRENT_UTCTIMESTAMP FROM DUMMY";
    }

    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        // Schema and table names go in as literal text and must match the values stored in the
        // catalog. databaseName has no part in the query.
        String temp = "SELECT COLUMN_NAME, COMMENTS FROM TABLE_COLUMNS WHERE SCHEMA_NAME = '%s' and table_name='%s'";
        return String.format(temp, schemaName, tableName);
    }

    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        String temp = "SELECT COMMENTS FROM TABLES where SCHEMA_NAME = '%s' and TABLE_NAME = '%s'";
        return String.format(temp, schemaName, tableName);
    }

    @Override
    public String renameTableSql(DBTable oldName, DBTable newName) {
        String temp = "RENAME TABLE %s TO %s";
        // The base class fully qualifies and quotes both names before they are formatted.
        return String.format(temp, fullNameWithQuote(oldName), fullNameWithQuote(newName));
    }

    public String renameViewSql(DBTable oldName, DBTable newName) {
        throw new UnsupportedOperationException("rename view function not implement");
    }

    @Override
    public String addColumnDdl(String table, String column, String dialectTypeName, String defaultValueExprsssion) {
        // Without a default expression the column gets an explicit DEFAULT NULL. With one, such as
        // 0, the clause ends in "NULL DEFAULT 0".
        String defaultValueSql = "DEFAULT NULL";
        if (StringUtils.isNotEmpty(defaultValueExprsssion)) {
            defaultValueSql = "DEFAULT " + defaultValueExprsssion;
        }
        String temp = "ALTER TABLE %s ADD (%s %s NULL %s)";
        // The column name goes through the base class columns helper as a one-element list.
        return String.format(temp, table, columns(Lists.newArrayList(column)), dialectTypeName, defaultValueSql);
    }

    @Override
    public String changeColumnTypeDdl(String table, String column, String dialectTypeName, boolean isSetNull, boolean nullable) {
        // When isSetNull is false, nullability is left out entirely. Otherwise nullable gives
        // "NULL DEFAULT NULL" and non-nullable gives "NOT NULL".
        String setNullSql = "";
        if (isSetNull) {
            setNullSql = nullable ? "NULL DEFAULT NULL" : "NOT NULL";
        }
        String temp = "ALTER TABLE %s ALTER (%s %s %s)";
        return String.format(temp, table, columns(Lists.newArrayList(column)), dialectTypeName, setNullSql);
    }

    @Override
    public String utcTimestampMillisExpression() {
        // NANO100_BETWEEN counts 100-nanosecond units since the epoch, so dividing by 10000 gives
        // milliseconds. For example, one second is 10,000,000 units, which becomes 1000.
        return "TO_BIGINT(NANO100_BETWEEN('1970-01-01', CURRENT_UTCTIMESTAMP) / 10000)";
    }
}
