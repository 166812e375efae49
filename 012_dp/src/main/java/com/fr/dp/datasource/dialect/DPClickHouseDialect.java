/*
 * Builds ClickHouse-specific SQL text for the dialect framework. It covers table creation with the
 * MergeTree or CollapsingMergeTree engines, ALTER-based delete and update prefixes, limit
 * wrapping, and typed value placeholders for inserts. It also builds column and comment DDL and
 * rename statements. The constructor registers the name "clickhouse", a minimum server version of
 * 20.0, and the column and core dialect helpers with the base class. The methods keep no per-call
 * state; the only field is the constant sign column name.
 */
package com.fr.dp.datasource.dialect;

import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.ClickHouseDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.ClickHouseColumnDialect;
import com.fr.dp.datasource.ds.ClickHouseDatasource;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = ClickHouseDatasource.class)
public class DPClickHouseDialect extends AbstractDPDialect {

    public DPClickHouseDialect() {
        super("clickhouse", DPClickHouseDialectVersion.V20_0, new ClickHouseColumnDialect(), new ClickHouseDialect());
    }

    /**
     * Base name of the Int8 sign column that createCMTTableSql adds. It is run through the target
     * connection's case rule before it is used.
     */
    private final String SIGN = "_fdl_sign";

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableFullName, Map<String, String> properties) {
        // Each column name is trimmed and double-quoted. A nullable column's type is wrapped in
        // Nullable(...), so a nullable Int32 column id renders as "id" Nullable(Int32). ORDER BY
        // tuple() gives the table no sort key.
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n) ENGINE = MergeTree()\nORDER BY tuple()";
        String fields = columns.stream().map(c -> String.format("\"%s\" %s ", c.getName().trim(), c.isNullable() ? String.format("Nullable(%s)", c.getDialectColumnTypeName()) : c.getDialectColumnTypeName())
        ).collect(Collectors.joining(",\n"));
        return String.format(format, tableFullName, fields);
    }

    @Override
    public String createCMTTableSql(List<DialectMetaColumn> columns, String tableName, String targetConnectionName) {
        // Physical and logical primary keys both become the sort key. For example, keys [a, b] are
        // joined as a","b, which the template wraps into ( "a","b" ).
        List<String> logicalPks = columns.stream().filter(c -> c.isPk() || c.isLogicalPk()).map(DPMetaColumn::getName).collect(Collectors.toList());
        // The case-adjusted sign name fills two placeholders: once as the added Int8 column and
        // once as the CollapsingMergeTree argument.
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s,\n\"%s\" Int8 \n) ENGINE = CollapsingMergeTree( \"%s\" )\nORDER BY ( \"%s\" )";

        String fields = columns.stream().map(c -> String.format("\"%s\" %s ", c.getName().trim(), c.isNullable() ? String.format("Nullable(%s)", c.getDialectColumnTypeName()) : c.getDialectColumnTypeName())).collect(Collectors.joining(",\n"));
        String orderKeys = String.join("\",\"", logicalPks);

        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(targetConnectionName);
        String sign = AutoCreateTableCaseManager.transformByCaseRule(SIGN, caseRule);
        return String.format(format, tableName, fields, sign, sign, orderKeys);
    }

    @Override
    protected String deleteTemplateStartSql() {
        return "alter table %s delete WHERE 1=1\n";
    }

    @Override
    protected String updateTemplateStartSql() {
        return "ALTER TABLE %s UPDATE ";
    }

    @Override
    public String limitSql(String query, int limit) {
        // Wraps the whole query as the subquery pre_t, so a query that already has its own LIMIT
        // or ORDER BY still works.
        return String.format("select  * from (\n%s\n) pre_t limit %d", query, limit);
    }

    @Override
    public boolean isSupportTransactions() {
        return false;
    }

    @Override
    public List<String> getTableType() {
        return CollectionUtils.list("TABLE", "SYSTEM TABLE", "OTHER");
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo dpMetaColumn) {
        String columnType = dpMetaColumn.getColumnTypeName();
        if ("date".equalsIgnoreCase(columnType)) {
            return "toDate(?)";
        } else if ("datetime".equalsIgnoreCase(columnType)) {
            return "toDateTime(?)";
        } else if ("float32".equalsIgnoreCase(columnType)) {
            return "toFloat32(?)";
        } else if ("float64".equalsIgnoreCase(columnType)) {
            return "toFloat64(?)";
        } else if (columnType.length() >= 7 && "decimal".equalsIgnoreCase(columnType.substring(0, 7))) {
            return calcDecimalValueHolder(dpMetaColumn);
        }
        return "?";
    }

    /**
     * Chooses the decimal width from the precision: up to 9 gives toDecimal32, up to 18 gives
     * toDecimal64, and up to 38 gives toDecimal128. Anything larger gets a plain ?. For example,
     * precision 12 with scale 2 gives toDecimal64(?, 2).
     */
    private String calcDecimalValueHolder(ColumnMetaInfo dpMetaColumn) {
        if (dpMetaColumn.getPrecision() <= 9) {
            return String.format("toDecimal32(?, %s)", dpMetaColumn.getScale());
        } else if (dpMetaColumn.getPrecision() <= 18) {
            return String.format("toDecimal64(?, %s)", dpMetaColumn.getScale());
        } else if (dpMetaColumn.getPrecision() <= 38) {
            return String.format("toDecimal128(?, %s)", dpMetaColumn.getScale());
        }

        return "?";
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // The new column is always Nullable and guarded by IF NOT EXISTS. defaultValueExpression
        // is not used here.
        return String.format("ALTER TABLE %s ADD COLUMN IF NOT EXISTS %s Nullable(%s)", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName);
    }

    @Override
    public String showCreateTableSql(String tableName) {
        String templateSql = "SHOW CREATE TABLE %s";
        return String.format(templateSql, tableName(tableName));
    }

    @Override
    public String utcTimestampMillisExpression() {
        return "floor(toUnixTimestamp(now())*1000)";
    }

    @Override
    public boolean isSupportTableComment() {
        return false;
    }


    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "select name, comment from system.columns where table = '%s' and database = '%s'";
        // The schema name fills the database filter; databaseName is not used.
        return String.format(template, tableName, schemaName);
    }

    @Override
    protected String doAddTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // Returns an empty string, consistent with isSupportTableComment returning false.
        return "";
    }

    @Override
    protected String doAddFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        String template = "ALTER TABLE %s.%s COMMENT COLUMN %s '%s'";
        return String.format(template, getQuoteStr(schemaName), getQuoteStr(tableName), getQuoteStr(filed), escapeStringLiteral(comment));
    }

    /**
     * Backslashes are doubled before quotes are escaped. Doing it in this order keeps the
     * backslashes added for quotes from being doubled again, so it's becomes it\'s. A null input
     * returns null.
     */
    private String escapeStringLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        return String.format("RENAME TABLE %s TO %s", fullNameWithQuote(sourceTable), fullNameWithQuote(targetTable));
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Views are renamed with the same RENAME TABLE statement as tables.
        return renameTableSql(sourceTable, targetTable);
    }
}
