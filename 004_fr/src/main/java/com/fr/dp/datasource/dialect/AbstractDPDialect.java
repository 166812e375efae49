/*
 * Turns column lists, placeholder maps and table names into SQL text for one database dialect. The
 * text covers quoting, select, insert, update, delete, DDL, comment statements and
 * staging-to-target bulk loads. All identifier quoting goes through getQuoteStr, which reads
 * getOpenCharacter, getClosingCharacter and getConnectCharacter, so a subclass changes quoting
 * everywhere by overriding those hooks. The row-level templates start from a prefix ending in
 * WHERE 1=1 and hand the builder to buildCondition, which appends one AND clause per condition
 * column. The bulk-load methods alias the staging table as stage and the target as dst, and add
 * ROW_NUMBER deduplication when isSupportWindowFunction returns true. Version comparison and
 * matching delegate to the stored DPDialectVersion, while capability flags return fixed defaults
 * that subclasses override.
 */
package com.fr.dp.datasource.dialect;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Default SQL generation shared by concrete dialects; subclasses pass their collaborators to the
 * constructor and override the quote characters, the start-SQL prefixes and the capability flags.
 */
public abstract class AbstractDPDialect implements DPDialect {

    /**
     * Positional JDBC parameter returned by calcValueHolder for every column unless a subclass
     * overrides that method.
     */
    public static final String VALUE_HOLDER = "?";
    /**
     * Consulted by limitSql, through getDialect, to decide whether and how a row limit can be
     * added to a query.
     */
    protected com.fr.data.core.db.dialect.Dialect dialect;

    /**
     * Handles per-column work: type mapping, name case rules and conversion to DialectMetaColumn.
     */
    protected final AbstractColumnDialect columnDialect;
    protected final String dsType;

    /**
     * May be null; compareTo then returns 0 and isVersionMatch returns false.
     */
    protected DPDialectVersion<?> version;

    /**
     * 管理连接信息
     */
    protected final Map<String, String> connProperties = new HashMap<>();

    /**
     * Stores the collaborators as given; the generic T lets callers pass any DPDialectVersion
     * subtype, which getVersion later casts back to the caller's expected type.
     */
    public <T extends DPDialectVersion<?>> AbstractDPDialect(String dsType, T version, AbstractColumnDialect columnDialect, com.fr.data.core.db.dialect.Dialect dialect) {
        this.dsType = dsType;
        this.columnDialect = columnDialect;
        this.dialect = dialect;
        this.version = version;
    }

    public com.fr.data.core.db.dialect.Dialect getDialect() {
        return this.dialect;
    }


    /**
     * toDialectColumn and toMapperDialectColumn call this accessor rather than reading the field,
     * so a subclass that overrides it changes both conversions.
     */
    @Override
    public AbstractColumnDialect columnDialect() {
        return this.columnDialect;
    }

    /**
     * The connect character is prefixed with a backslash because split takes a regex, where a bare
     * '.' would match any character. Each part is quoted, so a.b becomes "a"."b", and a name with
     * no separator is quoted whole. Only the first two parts are used: with a.b.c the result is
     * "a"."b".
     */
    @Override
    public String tableName(String table) {
        String splitString = "\\" + getConnectCharacter();
        String[] ts = table.split(splitString);
        if (ts.length == 1) {
            return getQuoteStr(ts[0]);
        }
        return String.format("%s%s%s", getQuoteStr(ts[0]), getConnectCharacter(), getQuoteStr(ts[1]));
    }

    /**
     * A null or empty schema gives just the quoted table name; otherwise the result is
     * "schema"."table".
     */
    @Override
    public String fullNameWithQuote(DBTable dbTable) {
        if (StringUtils.isEmpty(dbTable.getSchemaName())) {
            return getQuoteStr(dbTable.getTableName());
        }
        return getQuoteStr(dbTable.getSchemaName()) + getConnectCharacter() + getQuoteStr(dbTable.getTableName());
    }

    /**
     * A name that already starts with the open character and ends with the closing character is
     * returned unchanged, so quoting twice gives the same text: abc becomes "abc" and "abc" stays
     * "abc". Null stays null.
     */
    protected String getQuoteStr(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith(getOpenCharacter()) && name.endsWith(getClosingCharacter())) {
            return name;
        }
        return String.format("%s%s%s", getOpenCharacter(), name, getClosingCharacter());
    }

    /**
     * Quotes each name and joins them with a bare comma, so [a,b] gives "a","b".
     */
    @Override
    public String columns(List<String> columns) {
        return StringUtils.join(transformColumns(columns), ",");
    }

    protected List<String> transformColumns(List<String> columns) {
        return columns.stream().map(this::getQuoteStr).collect(Collectors.toList());
    }

    @Override
    public DialectMetaColumn toDialectColumn(DPMetaColumn column) {
        return columnDialect().toDialectColumn(column);
    }

    @Override
    public DialectMetaColumn toMapperDialectColumn(DPMetaColumn column, CaseRule namingCaseRule) {
        // Passes a null mapping rule, leaving the choice of mapped type entirely to the column
        // dialect.
        return toMapperDialectColumn(column, namingCaseRule, null);
    }

    /**
     * Builds the target column from the column dialect's mapped type: the triple's left becomes
     * the type name, and its middle and right are passed as the two integer arguments of
     * DialectMetaColumn.of. Nullability and comment are copied from the source column.
     */
    @Override
    public DialectMetaColumn toMapperDialectColumn(DPMetaColumn column, CaseRule namingCaseRule, FieldMapping mappingRule) {
        ImmutableTriple<String, Integer, Integer> mappedTypeName = columnDialect().getMapperName(column, mappingRule);
        // The source name is trimmed before the naming case rule is applied, so surrounding spaces
        // never reach the target name.
        String columnName = columnDialect().getColumnName(column.getName().trim(), namingCaseRule);
        DialectMetaColumn metaColumn = DialectMetaColumn.of(columnName, column.getColumnType(), column.getColumnTypeName(), column.getLabel(), mappedTypeName.middle, mappedTypeName.right, mappedTypeName.left);
        // Primary-key status is copied only when this dialect reports PK support; otherwise the
        // new column keeps whatever default DialectMetaColumn.of gives it.
        if (isSupportedPK()) {
            metaColumn.setPk(column.isPk());
        }
        metaColumn.setNullable(column.isNullable());
        metaColumn.setComment(column.getComment());
        return metaColumn;
    }


    /**
     * The table name is inserted as passed and is not quoted here; only the columns are quoted.
     */
    @Override
    public String selectSql(List<String> columns, String tableName) {
        return String.format("select %s from %s", columns(columns), tableName);
    }

    /**
     * Selects the rows whose mark column is still NULL; the mark column is quoted by the same rule
     * as the other columns.
     */
    @Override
    public String deleteSelectSql(List<String> columns, String tableName, String markColumn) {
        return String.format("select %s from %s WHERE %s IS NULL", columns(columns), tableName,
                transformColumns(Collections.singletonList(markColumn)).get(0));
    }

    /**
     * The map's values, in insertion order, become the VALUES list, so their order must line up
     * with columns. forceUseUpdate is true and the write mode is empty, which selects the ON
     * DUPLICATE KEY UPDATE form.
     */
    @Override
    public String insertUpdateTemplate(List<String> columns, List<String> pkColumns,
                                       LinkedHashMap<String, String> valuesHolder, String tableName) {
        return String.format(insertTemplate(columns, pkColumns, new ArrayList<>(valuesHolder.values()), "", true, tableName));
    }


    /**
     * When forceUseUpdate is set, the statement is INSERT ... VALUES(...) followed by an update
     * clause covering every column. Otherwise writeMode supplies the leading verb through
     * createDefaultInsert.
     */
    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode,
                                 boolean forceUseUpdate, String tableName) {
        if (forceUseUpdate) {
            return String.format("INSERT INTO %s (", tableName) + columns(columns)
                    + ") VALUES(" + StringUtils.join(values, ",") + ")" +
                    onDuplicateKeyUpdateString(columns);
        } else {
            return createDefaultInsert(columns, values, writeMode, tableName);
        }
    }

    /**
     * SELECT 1 with WHERE 1=1 lets buildCondition prefix every condition with AND; with no
     * condition columns, the query matches every row of the table.
     */
    @Override
    public String selectTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        StringBuilder queryString = new StringBuilder(String.format("SELECT 1 FROM %s WHERE 1=1\n", tableName));
        return buildCondition(queryString, conditionColumns, valuesHolder, "=", false);
    }

    /**
     * Plain insert: quoted columns, and the placeholders joined with commas in list order, which
     * must match the column order.
     */
    @Override
    public String insertTemplate(List<String> columns, List<String> valuesHolder, String tableName) {
        return String.format("INSERT INTO %s (", tableName) + columns(columns) + ") VALUES(" + StringUtils.join(valuesHolder, ",") + ")";
    }

    /**
     * adjustIsNull is false, so a condition bound to NULL matches no rows, because col=NULL is
     * never true in SQL.
     */
    @Override
    public String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder,
                                 String tableName) {
        return updateTemplate(columns, conditionColumns, valuesHolder, tableName, false);
    }

    /**
     * Delegates to the five-argument form with the same conditions and null handling.
     */
    @Override
    public String updateTemplate(List<String> columns, List<String> pkColumn, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, boolean adjustIsNull) {
        return updateTemplate(columns, conditionColumns, valuesHolder, tableName, adjustIsNull);
    }

    /**
     * Placeholders are looked up by the unquoted column name while the quoted name is written, so
     * valuesHolder keys must be raw names. A key missing from the map is appended as the text
     * null. Example: columns [a,b], holders {a:?, b:?, id:?}, conditions [id], table t give UPDATE
     * t SET "a"=?,"b"=?, then WHERE 1=1 and AND ("id"=?) on following lines.
     */
    @Override
    public String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder,
                                 String tableName, boolean adjustIsNull) {
        List<String> transformColumns = transformColumns(columns);
        StringBuilder updateString = new StringBuilder(String.format(updateTemplateStartSql(), tableName));
        for (int i = 0; i < columns.size(); i++) {
            updateString.append(transformColumns.get(i)).append("=").append(valuesHolder.get(columns.get(i))).append(",");
        }
        // Removes the comma after the last pair. With an empty column list no comma is present,
        // lastIndexOf returns -1, and deleteCharAt throws StringIndexOutOfBoundsException.
        updateString.deleteCharAt(updateString.lastIndexOf(","));
        updateString.append("\n WHERE 1=1\n");

        return buildCondition(updateString, conditionColumns, valuesHolder, "=", adjustIsNull);
    }

    @Override
    public String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        // adjustIsNull is false, so rows whose key is NULL are never deleted by this form.
        return deleteTemplate(conditionColumns, valuesHolder, tableName, false);
    }

    @Override
    public String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName,
                                 boolean adjustIsNull) {
        // The start SQL is formatted with the table name at once, so the placeholders appended
        // afterwards are never passed through String.format.
        StringBuilder deleteString = new StringBuilder(String.format(deleteTemplateStartSql(), tableName));
        return buildCondition(deleteString, conditionColumns, valuesHolder, "=", adjustIsNull);
    }

    /**
     * 创建删除时的开始字符串
     */
    protected String deleteTemplateStartSql() {
        // Overrides must keep exactly one %s for the table and end with WHERE 1=1, so that
        // appended conditions can start with AND.
        return "DELETE FROM %s WHERE 1=1\n";
    }

    /**
     * Soft delete: instead of removing rows, it sets the mark column to markValue as a quoted
     * literal. Unlike updateTemplate, the table's %s stays in the builder until the conditions are
     * appended, and is filled by the final String.format. Example: mark deleted, value 1,
     * conditions [id], updateNull true give UPDATE t SET "deleted"='1' WHERE 1=1, then AND
     * ("id"=?), then AND "deleted" IS NULL.
     */
    @Override
    public String deleteMarkTemplate(List<String> conditionColumns, Map<String, String> valuesHolder,
                                     String tableName, String markColumn, String markValue, boolean updateNull) {
        StringBuilder deleteMarkString = new StringBuilder(updateTemplateStartSql());
        String transformColumn = transformColumns(Collections.singletonList(markColumn)).get(0);
        deleteMarkString.append(transformColumn).append("=").append("'")
                .append(markValue).append("' WHERE 1=1\n");
        String deleteSql = String.format(buildCondition(deleteMarkString, conditionColumns, valuesHolder, "=", false),
                tableName);
        if (updateNull) {
            // The extra IS NULL check leaves rows that already carry any mark value untouched.
            deleteSql = String.format(deleteSql + "AND %s IS NULL", transformColumn);
        }
        return deleteSql;
    }

    /**
     * Contains a %s for the table. updateTemplate formats it at once, while deleteMarkTemplate
     * formats it only after the SET clause and conditions are appended.
     */
    protected String updateTemplateStartSql() {
        return "UPDATE %s SET ";
    }

    /**
     * Mutates and returns the given builder's text, appending one clause per condition column,
     * such as AND ("id"=?) and a newline. With adjustIsNull each clause becomes ("id"=? OR ("id"
     * IS NULL AND ? IS NULL)), so a NULL parameter matches NULL rows. The placeholder then appears
     * twice, and with "?" placeholders the caller must bind that value twice, in order.
     */
    public String buildCondition(StringBuilder sql, List<String> conditionColumns, Map<String, String> valuesHolder,
                                 String operator, boolean adjustIsNull) {
        List<String> transformConditionColumns = transformColumns(conditionColumns);
        for (int i = 0; i < conditionColumns.size(); i++) {
            sql.append(" AND ").append("(").append(transformConditionColumns.get(i))
                    .append(operator).append(valuesHolder.get(conditionColumns.get(i)));
            if (adjustIsNull) {
                sql.append(" OR (").append(transformConditionColumns.get(i)).append(" IS NULL AND ")
                        .append(valuesHolder.get(conditionColumns.get(i))).append(" IS NULL)");
            }
            sql.append(")").append("\n");
        }
        return sql.toString();
    }


    /**
     * Null or empty input gives an empty string, leaving a plain INSERT. Names are used exactly as
     * passed: [a,b] gives ON DUPLICATE KEY UPDATE a=VALUES(a),b=VALUES(b), which on conflict
     * overwrites each column with the value the insert tried to write.
     */
    protected String onDuplicateKeyUpdateString(List<String> columnHolders) {
        if (columnHolders == null || columnHolders.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" ON DUPLICATE KEY UPDATE ");
        boolean first = true;
        for (String column : columnHolders) {
            if (!first) {
                sb.append(",");
            } else {
                first = false;
            }

            sb.append(column);
            sb.append("=VALUES(");
            sb.append(column);
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * writeMode becomes the leading verb, so "insert" gives insert INTO t (...) VALUES(...). A
     * null writeMode throws NullPointerException at trim.
     */
    protected String createDefaultInsert(List<String> columns, List<String> values, String writeMode, String tableName) {

        // The test trims and lower-cases the mode, so " Update" and "UPDATE" both match. A mode
        // that does not match is used as given, without trimming.
        if (writeMode.trim().toLowerCase().startsWith("update")) {
            //如果是update模式，就统一强制转换为replace，不要依赖用户设定
            writeMode = "replace";
        }
        return writeMode + String.format(" INTO %s (", tableName) + columns(columns) + ") VALUES("
                + StringUtils.join(values, ",") + ")";
    }


    @Override
    public String truncateSql(String tableName) {
        // The table name is inserted as given; callers must pass it already quoted if quoting is
        // needed.
        return String.format("truncate table %s", tableName);
    }


    @Override
    public String dropTableSql(String tableName) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error; dropViewSql
        // below does the same for views.
        return String.format("drop table if exists %s", tableName);
    }


    @Override
    public String dropViewSql(String tableName) {
        return String.format("drop view if exists %s", tableName);
    }


    /**
     * A negative limit means no limit and returns the query unchanged, while 0 is passed on to the
     * dialect. When the dialect supports LIMIT/OFFSET, the query is rewritten with offset 0. If
     * that rewrite throws UnsupportedOperationException, the original query is returned without a
     * limit.
     */
    @Override
    public String limitSql(String query, int limit) {
        if (limit < 0) {
            return query;
        }
        if (getDialect().supportsLimitOffset(query)) {
            try {
                return getDialect().getLimitString(query, 0, limit);
            } catch (UnsupportedOperationException e) {
                return query;
            }

        } else {
            return query;
        }
    }

    /**
     * Wraps the query as a derived table aliased DI_T; skip 20 and limit 10 give ...) DI_T limit
     * 10 offset 20.
     */
    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        return String.format("select * from (\n%s\n) DI_T limit %s offset %s", sql, limit, skip);
    }

    @Override
    public boolean isSupportedPageSql() {
        return true;
    }

    @Override
    public String countSql(String sql) {
        // Counts the rows of the whole query by nesting it as derived table DI_T, so grouping and
        // ordering inside it are left intact.
        return String.format("select count(*) from (\n%s\n) DI_T", sql);
    }

    @Override
    public String tableToColumnSql(String tableName) {
        // 1=2 returns no rows, so only the result-set metadata, meaning column names and types, is
        // fetched.
        return String.format("select * from %s where 1=2", tableName);
    }

    @Override
    public String queryToColumnSql(String querySql) {
        // The query goes through SqlUtil.formatSemicolon before being nested in the subquery, and
        // 1=2 again limits the result to metadata.
        return String.format("select * from (\n%s\n) DI_T where 1=2", SqlUtil.formatSemicolon(querySql));
    }


    /**
     * Unchecked cast: if the caller's T does not match the stored version's class, the
     * ClassCastException appears at the caller. It returns null when no version was given.
     */
    @Override
    public <T extends DPDialectVersion<?>> T getVersion() {
        return (T) this.version;
    }

    /**
     * Delegates ordering to this dialect's version and passes in the other dialect's version;
     * without a version of its own, this dialect compares as equal (0).
     */
    @Override
    public int compareTo(DPDialect dialect) {
        if (this.version != null) {
            return version.compare(dialect.getVersion());
        }
        return 0;
    }


    @Override
    public boolean isVersionMatch(DatabaseProductInfo databaseProductInfo) {
        if (this.version != null) {
            return this.version.isSupported(databaseProductInfo);
        }
        return false;
    }

    @Override
    public boolean isSupportedUpsert() {
        return true;
    }

    /**
     * False by default, so toMapperDialectColumn leaves primary-key status uncopied unless a
     * subclass returns true.
     */
    @Override
    public boolean isSupportedPK() {
        return false;
    }

    @Override
    public boolean isSupportTableComment() {
        return true;
    }

    @Override
    public boolean isSupportColumnComment() {
        return true;
    }

    @Override
    public boolean isSupportTransactions() {
        return true;
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getIgnoreTables() {
        return Collections.emptySet();
    }

    @Override
    public List<String> getTableType() {
        return CollectionUtils.list("TABLE", "SYSTEM TABLE");
    }

    /**
     * Defaults to the open character, so a subclass that only overrides getOpenCharacter changes
     * both sides of the quotes.
     */
    @Override
    public String getClosingCharacter() {
        return getOpenCharacter();
    }

    @Override
    public String getOpenCharacter() {
        return "\"";
    }

    /**
     * Separates schema and table in tableName and fullNameWithQuote; tableName escapes it before
     * using it as a regex.
     */
    @Override
    public String getConnectCharacter() {
        return ".";
    }

    /**
     * Final, so every caller gets the getQuoteStr rules, including returning already-quoted names
     * unchanged.
     */
    @Override
    public final String quote(String name) {
        return getQuoteStr(name);
    }

    /**
     * Strips at most one leading and one trailing quote character, each checked on its own; "abc"
     * becomes abc, and a name with only a leading quote loses just that one. The substring offsets
     * of 1 assume one-character quote strings.
     */
    @Override
    public final String unQuote(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith(getOpenCharacter())) {
            name = name.substring(1);
        }
        if (name.endsWith(getClosingCharacter())) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    @Override
    public List<String> getViewType() {
        return CollectionUtils.list("VIEW");
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo dpMetaColumn) {
        return VALUE_HOLDER;
    }


    /**
     * Null by default, so callers get no expression unless a subclass supplies one.
     */
    @Override
    public String utcTimestampMillisExpression() {
        return null;
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // This and the other DDL builders below throw by default; only dialects that override them
        // support these operations.
        throw new UnsupportedOperationException("add column function not implement");
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        throw new UnsupportedOperationException("change column type ddl function not implement");
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        throw new UnsupportedOperationException("drop column function not implement");
    }

    @Override
    public String showCreateTableSql(String tableName) {
        throw new UnsupportedOperationException("fdl temporarily does not support this type of database acquisition table creation statement");
    }

    /**
     * Only primary-key columns are included, with trimmed and quoted names. The leading comma lets
     * the result be appended right after the column definitions. Example: PK columns id and code
     * give ,PRIMARY KEY ("id","code"); with no PK columns the result is an empty string, so
     * nothing is appended.
     */
    protected String generatePrimaryKeyConstraintSql(List<DialectMetaColumn> columns) {
        String primaryKey = columns.stream().filter(DPMetaColumn::isPk).map(this::transformColumnName).collect(Collectors.joining(","));
        if (StringUtils.isNotEmpty(primaryKey)) {
            primaryKey = String.format(",PRIMARY KEY (%s)", primaryKey);
        }
        return primaryKey;
    }

    protected String transformColumnName(DialectMetaColumn column) {
        // The name is trimmed before quoting, matching the trimming done in toMapperDialectColumn.
        return getQuoteStr(column.getName().trim());
    }

    /**
     * Produces one definition per column, joined by a comma and a newline. For example, a
     * non-nullable INT column id gives "id" INT NOT NULL.
     */
    protected String generateColumnsSql(List<DialectMetaColumn> columns) {
        return columns.stream().map(c -> String.format("%s %s %s",
                transformColumnName(c),
                c.getDialectColumnTypeName(),
                generateNullabilityConstraintSql(c))
        ).collect(Collectors.joining(",\n"));
    }

    protected String generateNullabilityConstraintSql(DialectMetaColumn column) {
        // Nullable columns get an explicit NULL DEFAULT NULL rather than relying on the database's
        // default nullability.
        return column.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL";
    }

    @Override
    public boolean useLabelAsName() {
        return false;
    }

    /**
     * Returns the JDBC metadata column label to read: TABLE_CAT for catalog listings and
     * TABLE_CATALOG for the catalog column of schema listings. Any other type, schema included,
     * falls to TABLE_SCHEM.
     */
    @Override
    public String getColumnLabel(ColumnLabelType columnLabelType) {
        switch (columnLabelType) {
            //轮训catalog
            case CATALOG:
                return "TABLE_CAT";
            case CATALOG_SCHEMA:
                return "TABLE_CATALOG";
            default:
                return "TABLE_SCHEM";
        }
    }

    @Override
    public String callProcedureSql(String procedureName, List<String> valuesHolder) {
        // Uses JDBC call escape syntax; a procedure p with two placeholders gives {CALL p(?,?)}.
        return String.format("{CALL %s(%s)}", procedureName, StringUtils.join(valuesHolder, ","));
    }

    /**
     * Forward-only and read-only let the driver hand rows over in fetchSize batches, the size
     * being a hint to the driver. The query timeout of 172800 seconds is 48 hours. The caller owns
     * the returned statement and must close it.
     */
    @Override
    public Statement queryStatement(Connection connection, int fetchSize) throws SQLException {
        Statement stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(fetchSize);
        stmt.setQueryTimeout(172800);
        return stmt;
    }

    @Override
    public String minMaxValueSql(String columnName, String tableName) {
        // The column and table names are inserted as given, without quoting.
        return String.format("SELECT MIN(%s),MAX(%s) FROM %s", columnName, columnName, tableName);
    }

    @Override
    public String columnMaxLengthSql(String columnName, String tableName) {
        // LENGTH is applied to each value and the largest length is returned; the names are
        // inserted as given.
        return String.format("SELECT MAX(LENGTH(%s)) FROM %s", columnName, tableName);
    }

    @Override
    public String UTCTimestampSql() {
        throw new UnsupportedOperationException("timestamp sql not implement");
    }

    /**
     * Returns a read-only view: callers cannot modify it, but it reflects entries that subclasses
     * add to the backing map later.
     */
    @Override
    public Map<String, String> connProperties() {
        return Collections.unmodifiableMap(connProperties);
    }


    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        // The source name carries its schema through fullNameWithQuote, while the target name
        // comes from targetTable.getQuotedTableName with this dialect.
        return String.format("ALTER TABLE %s RENAME TO %s", fullNameWithQuote(sourceTable), targetTable.getQuotedTableName(this));
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        return String.format("ALTER VIEW %s RENAME TO %s", fullNameWithQuote(sourceTable), targetTable.getQuotedTableName(this));
    }

    /**
     * Target and source columns are paired by position, so both lists need the same length and
     * order; each list is quoted and joined with a comma and a space.
     */
    @Override
    public String insertSelectSql(List<String> targetColumns, String targetTableName, List<String> sourceColumns, String sourceTableName) {
        String format = "INSERT INTO %s (%s) select %s from %s";
        return String.format(format, targetTableName, String.join(", ", transformColumns(targetColumns)), String.join(", ", transformColumns(sourceColumns)), sourceTableName);
    }

    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Backslashes are doubled and single quotes are doubled, so the text can sit inside a '...'
     * literal: it's becomes it''s and a\b becomes a\\b. Null stays null.
     */
    protected String escapeComment(String comment) {
        if (comment == null) {
            return null;
        }
        return comment.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public String addTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        String sComment = escapeComment(comment);
        return doAddTableCommentSql(databaseName, schemaName, tableName, sComment);
    }

    protected String doAddTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // Schema and table are both quoted; schema s, table t and comment x give COMMENT ON TABLE
        // "s"."t" IS 'x'.
        String template = "COMMENT ON TABLE %s.%s IS '%s'";
        return String.format(template, getQuoteStr(schemaName), getQuoteStr(tableName), comment);
    }

    @Override
    public String addViewCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        String sComment = escapeComment(comment);
        return doAddViewCommentSql(databaseName, schemaName, tableName, sComment);
    }

    protected String doAddViewCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        String template = "COMMENT ON VIEW %s.%s IS '%s'";
        return String.format(template, getQuoteStr(schemaName), getQuoteStr(tableName), comment);
    }

    @Override
    public String addFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        String sComment = escapeComment(comment);
        return doAddFieldCommentSql(databaseName, schemaName, tableName, filed, dialectTypeName, nullable, sComment);
    }

    protected String doAddFieldCommentSql(String databaseName, String schemaName, String tableName,
                                          String filed, String dialectTypeName, boolean nullable, String comment) {
        // Three-part name: schema s, table t, column c and comment x give COMMENT ON COLUMN
        // "s"."t"."c" IS 'x'.
        String template = "COMMENT ON COLUMN %s.%s.%s IS '%s'";
        return String.format(template, getQuoteStr(schemaName), getQuoteStr(tableName), getQuoteStr(filed), comment);
    }

    @Override
    public String showCreateViewSql(String schemaName, String viewName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportWindowFunction() {
        // False by default, so the bulk-load methods below take their paths without ROW_NUMBER
        // unless a subclass returns true.
        return false;
    }

    /**
     * Inserts only the staging rows whose match key has no counterpart in the target. It does so
     * with an anti-join: LEFT OUTER JOIN, then keep the rows where dst's key IS NULL. Table names
     * are expected already quoted, and column names are quoted here with quote.
     */
    @Override
    public String loadInsertIgnoreConflictSql(List<String> columns, List<String> matchColumns,
                                              String targetTableWithQuote, String stagingTableWithQuote) {
        List<String> quotedColumns = columns.stream().map(this::quote).collect(Collectors.toList());
        String quotedColumnsStr = quotedColumns.stream().collect(Collectors.joining(","));
        String quotedColumnsStrWithStageTag = quotedColumns.stream().map(c -> "stage." + c).collect(Collectors.joining(","));
        List<String> quotedMatchColumns = matchColumns.stream().map(this::quote).collect(Collectors.toList());
        String quotedMatchColumnsStr = quotedMatchColumns.stream().collect(Collectors.joining(","));
        String joinOnStr = quotedMatchColumns.stream().map(c -> String.format("dst.%s=stage.%s", c, c)).collect(Collectors.joining(" AND "));
        String whereStr = quotedMatchColumns.stream().map(c -> String.format("dst.%s IS NULL", c)).collect(Collectors.joining(" AND "));
        // With window functions and at least one match column, staging rows are first reduced to
        // one per key, keeping ROW_NUMBER 1. This stops duplicates inside the staging table from
        // being inserted twice. Rows in a partition share the first match column used for
        // ordering, so that ordering does not decide which duplicate is kept.
        if (isSupportWindowFunction() && !matchColumns.isEmpty()) {
            String format = "INSERT INTO %s (%s)\n" +
                    "SELECT %s FROM (\n" +
                    "    SELECT t.*,ROW_NUMBER() OVER (PARTITION BY %s ORDER BY %s) AS FDL_ROW_NUM FROM %s t\n" +
                    ") stage\n" +
                    "LEFT OUTER JOIN %s dst\n" +
                    "ON %s\n" +
                    "WHERE %s AND stage.FDL_ROW_NUM=1";
            return String.format(format, targetTableWithQuote, quotedColumnsStr,
                    quotedColumnsStrWithStageTag, quotedMatchColumnsStr, quotedMatchColumns.get(0), stagingTableWithQuote, targetTableWithQuote, joinOnStr, whereStr);
        }
        // Example: columns [id,name], match [id], target T and staging S give INSERT INTO T
        // ("id","name"), SELECT stage."id",stage."name" FROM S stage, LEFT OUTER JOIN T dst, ON
        // dst."id"=stage."id", WHERE dst."id" IS NULL.
        String format = "INSERT INTO %s (%s)\n" +
                "SELECT %s FROM %s stage\n" +
                "LEFT OUTER JOIN %s dst\n" +
                "ON %s\n" +
                "WHERE %s";
        return String.format(format, targetTableWithQuote, quotedColumnsStr,
                quotedColumnsStrWithStageTag, stagingTableWithQuote, targetTableWithQuote, joinOnStr, whereStr);
    }

    @Override
    public String loadInsertSql(List<String> columns, String targetTableWithQuote, String stagingTableWithQuote) {
        // Passes a null mark column and value, so every staging row is copied.
        return loadInsertWithMarkSql(columns, targetTableWithQuote, stagingTableWithQuote, null, null);
    }

    @Override
    public String loadInsertWithDeduplicationSql(List<String> columns, List<String> deduplicationColumns,
                                                 String targetTableWithQuote, String stagingTableWithQuote) {
        // Deduplication only happens when window functions are supported and dedup columns are
        // given. Otherwise it falls back to a plain copy in which staging duplicates are kept. The
        // kept row per key is ROW_NUMBER 1, partitioned by all dedup columns and ordered by the
        // first.
        if (isSupportWindowFunction() && !deduplicationColumns.isEmpty()) {
            String format = "INSERT INTO %s (%s)\n" +
                    "SELECT %s FROM (\n" +
                    "    SELECT t.*,ROW_NUMBER() OVER (PARTITION BY %s ORDER BY %s) AS FDL_ROW_NUM FROM %s t\n" +
                    ") stage\n" +
                    "WHERE stage.FDL_ROW_NUM=1";
            List<String> quotedColumns = columns.stream().map(this::quote).collect(Collectors.toList());
            String quotedColumnsStr = quotedColumns.stream().collect(Collectors.joining(","));
            String quotedColumnsStrWithStageTag = quotedColumns.stream().map(c -> "stage." + c).collect(Collectors.joining(","));
            List<String> quotedMatchColumns = deduplicationColumns.stream().map(this::quote).collect(Collectors.toList());
            String quotedMatchColumnsStr = quotedMatchColumns.stream().collect(Collectors.joining(","));
            return String.format(format, targetTableWithQuote, quotedColumnsStr,
                    quotedColumnsStrWithStageTag, quotedMatchColumnsStr, quotedMatchColumns.get(0), stagingTableWithQuote);
        }
        return loadInsertSql(columns, targetTableWithQuote, stagingTableWithQuote);
    }

    @Override
    public String loadInsertWithMarkSql(List<String> columns, String targetTableWithQuote, String stagingTableWithQuote,
                                        String markColumn, String markValue) {
        // The same quoted column list is used for the target and for the SELECT, so staging
        // columns must share the target's names.
        String format = "INSERT INTO %s (%s)\n" +
                "SELECT %s FROM %s";
        String quotedColumnsStr = String.join(", ", transformColumns(columns));
        String insertSql = String.format(format, targetTableWithQuote, quotedColumnsStr, quotedColumnsStr,
                stagingTableWithQuote);
        if (StringUtils.isNotEmpty(markColumn) && StringUtils.isNotEmpty(markValue)) {
            insertSql += String.format("\nWHERE %s='%s'",
                    quote(markColumn),
                    markValue);
        }
        return insertSql;
    }

    /**
     * Logical delete: sets the target's mark column to markValue on rows that match a staging row
     * whose own mark equals that same value. It uses UPDATE ... FROM join syntax. Example: match
     * [id], mark del, value D give UPDATE T dst SET "del"='D' FROM S stage WHERE
     * dst."id"=stage."id" AND stage."del"='D'.
     */
    @Override
    public String loadLogicalDeleteWithMarkSql(List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote,
                                               String markColumn, String markValue, boolean onlyMarkValueNull) {
        String format = "UPDATE %s dst\n" +
                "SET %s='%s'\n" +
                "FROM %s stage\n" +
                "WHERE %s AND stage.%s='%s'";
        String quotedMarkColumn = quote(markColumn);
        // With matchNull, each key test becomes (dst.c=stage.c OR (dst.c IS NULL AND stage.c IS
        // NULL)), so NULL keys on both sides count as equal; without it NULL keys never match.
        String quotedMatchColumnsStr = matchNull ? transformColumns(matchColumns).stream().map(c -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", c, c, c, c)).collect(Collectors.joining(" AND ")) :
                transformColumns(matchColumns).stream().map(c -> String.format("dst.%s=stage.%s", c, c)).collect(Collectors.joining(" AND "));
        String updateSql = String.format(format, targetTableWithQuote, quotedMarkColumn, markValue, stagingTableWithQuote,
                quotedMatchColumnsStr, quotedMarkColumn, markValue);
        // Restricts the update to target rows not yet marked, so existing mark values are kept.
        if (onlyMarkValueNull) {
            updateSql += String.format(" AND dst.%s IS NULL", quotedMarkColumn);
        }
        return updateSql;
    }

    /**
     * Deletes target rows for which a correlated EXISTS finds a matching staging row. The stage
     * mark filter is added only when both mark column and value are non-empty, and key matching
     * follows the same matchNull rule as the logical delete.
     */
    @Override
    public String loadPhysicalDeleteWithMarkSql(List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote,
                                                String markColumn, String markValue) {
        String format = "DELETE FROM %s dst\n" +
                "WHERE EXISTS (\n" +
                "    SELECT 1 FROM %s stage\n" +
                "    WHERE %s%s\n" +
                ")";
        String quotedMarkColumn = quote(markColumn);
        String deleteCondition = "";
        if (StringUtils.isNotEmpty(markColumn) && StringUtils.isNotEmpty(markValue)) {
            deleteCondition = String.format(" AND stage.%s='%s'", quotedMarkColumn, markValue);
        }
        String quotedMatchColumnsStr = matchNull ? transformColumns(matchColumns).stream().map(c -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", c, c, c, c)).collect(Collectors.joining(" AND ")) :
                transformColumns(matchColumns).stream().map(c -> String.format("dst.%s=stage.%s", c, c)).collect(Collectors.joining(" AND "));
        return String.format(format, targetTableWithQuote, stagingTableWithQuote, quotedMatchColumnsStr, deleteCondition);
    }

    @Override
    public String loadUpdateSql(List<String> columns, List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote) {
        // Passes no mark, so every matching staging row drives an update.
        return loadUpdateWithMarkSql(columns, matchColumns, matchNull, targetTableWithQuote, stagingTableWithQuote, null, null);
    }

    /**
     * The SET list holds every column not in matchColumns, compared by raw name before quoting,
     * each assigned from the staging row. Example: columns [id,name,age] and match [id] give SET
     * "name"=stage."name","age"=stage."age" ... WHERE dst."id"=stage."id". An optional stage mark
     * filter is appended when both mark column and value are non-empty.
     */
    @Override
    public String loadUpdateWithMarkSql(List<String> columns, List<String> matchColumns, boolean matchNull, String targetTableWithQuote,
                                        String stagingTableWithQuote, String markColumn, String markValue) {
        String format = "UPDATE %s dst\n" +
                "SET %s\n" +
                "FROM %s stage\n" +
                "WHERE %s%s";
        Set<String> matchColumnSet = new HashSet<>(matchColumns);
        List<String> quotedUpdateColumns = columns.stream().filter(c -> !matchColumnSet.contains(c)).map(this::quote).collect(Collectors.toList());
        String updateColumnsStr = quotedUpdateColumns.stream().map(c -> String.format("%s=stage.%s", c, c)).collect(Collectors.joining(","));
        String quotedMatchColumnsStr = matchNull ? transformColumns(matchColumns).stream().map(c -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", c, c, c, c)).collect(Collectors.joining(" AND ")) :
                transformColumns(matchColumns).stream().map(c -> String.format("dst.%s=stage.%s", c, c)).collect(Collectors.joining(" AND "));
        String markStr = "";
        if (StringUtils.isNotEmpty(markColumn) && StringUtils.isNotEmpty(markValue)) {
            markStr = String.format(" AND stage.%s='%s'", quote(markColumn), markValue);
        }
        return String.format(format, targetTableWithQuote, updateColumnsStr, stagingTableWithQuote, quotedMatchColumnsStr, markStr);
    }

    /**
     * Counts target rows whose key tuple appears in the staging table using a row-value IN, for
     * example ("a","b") IN (SELECT "a","b" FROM S). Rows with a NULL key part never satisfy IN.
     */
    @Override
    public String loadGetExistRecordCountSql(List<String> matchColumns, String targetTableWithQuote, String stagingTableWithQuote) {
        String format = "SELECT COUNT(*) FROM %s\n" +
                "WHERE (%s) IN (SELECT %s FROM %s)";
        String quotedMatchColumnsStr = transformColumns(matchColumns).stream().collect(Collectors.joining(","));
        return String.format(format, targetTableWithQuote, quotedMatchColumnsStr, quotedMatchColumnsStr, stagingTableWithQuote);
    }

    /**
     * Inserts staging rows and, on a key conflict, updates every non-key column from EXCLUDED, the
     * row that was proposed for insertion. The key columns must be what the conflict target refers
     * to, and that target is the full quoted list of match columns.
     */
    @Override
    public String loadUpsertSql(List<String> columns, List<String> matchColumns, String targetTableWithQuote, String stagingTableWithQuote) {
        Set<String> matchColumnSet = new HashSet<>(matchColumns);
        List<String> quotedUpdateColumns = columns.stream().filter(c -> !matchColumnSet.contains(c)).map(this::quote).collect(Collectors.toList());
        String quotedColumnsStr = String.join(",", transformColumns(columns));
        String quotedMatchColumnsStr = String.join(",", transformColumns(matchColumns));
        String quotedUpdateColumnsStr = quotedUpdateColumns.stream().map(c -> String.format("%s=EXCLUDED.%s", c, c)).collect(Collectors.joining(","));
        // With window functions, staging rows are first reduced to one per key, ordered by all
        // match columns. A single statement then never proposes two rows for the same key.
        if (isSupportWindowFunction()) {
            String format = "INSERT INTO %s (%s)\n" +
                    "SELECT %s FROM (\n" +
                    "    SELECT t.*,ROW_NUMBER() OVER (PARTITION BY %s ORDER BY %s) AS FDL_ROW_NUM FROM %s t\n" +
                    ") stage\n" +
                    "WHERE stage.FDL_ROW_NUM=1\n" +
                    "ON CONFLICT (%s) DO UPDATE SET %s";
            return String.format(format, targetTableWithQuote, quotedColumnsStr, quotedColumnsStr, quotedMatchColumnsStr,
                    quotedMatchColumnsStr, stagingTableWithQuote, quotedMatchColumnsStr, quotedUpdateColumnsStr);
        }
        String format = "INSERT INTO %s (%s)\n" +
                "SELECT %s FROM %s stage\n" +
                "ON CONFLICT (%s) DO UPDATE SET %s";
        return String.format(format, targetTableWithQuote, quotedColumnsStr, quotedColumnsStr, stagingTableWithQuote,
                quotedMatchColumnsStr, quotedUpdateColumnsStr);
    }

    @Override
    public boolean isSupportedUpsertWithoutPK() {
        return false;
    }
}
