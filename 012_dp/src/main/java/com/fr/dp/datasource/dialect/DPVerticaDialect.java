/*
 * Generates Vertica SQL: CREATE TABLE statements with an enabled primary key clause, insert
 * templates with positional placeholders, MERGE statements for forced upserts keyed on primary
 * columns, typed value placeholders, and catalog queries for table and column comments.
 * insertTemplate chooses between a plain insert and the MERGE path. The MERGE path is assembled by
 * getMergeSql from small string helpers. Each of those helpers receives column names already
 * wrapped in double quotes by transformColumns, together with the fixed aliases "t" and "s".
 */
package com.fr.dp.datasource.dialect;

import com.fr.common.util.Collections;
import com.fr.data.core.db.dialect.VerticaDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.VerticaColumnDialect;
import com.fr.dp.datasource.dialect.version.DPVerticaDialectVersion;
import com.fr.dp.datasource.ds.VerticaDatasource;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@DPBean
@Dialect(dsType = VerticaDatasource.class)
public class DPVerticaDialect extends AbstractDPDialect {

    /**
     * Defaults to dialect version V1_0 with the Vertica column dialect.
     */
    public DPVerticaDialect() {
        this(DPVerticaDialectVersion.V1_0, new VerticaColumnDialect());
    }

    public DPVerticaDialect(DPVerticaDialectVersion version, AbstractColumnDialect columnDialect) {
        super("vertica", version, columnDialect, new VerticaDialect());
    }

    @Override
    protected List<String> transformColumns(List<String> columns) {
        // Wraps each name in double quotes, e.g. [id, name] becomes ["id", "name"]. Both the
        // column list and the primary key list pass through here, so equal names stay equal after
        // quoting.
        return columns.stream().map(c -> String.format("\"%s\"", c)).collect(Collectors.toList());
    }

    public String createTableSql(List<DialectMetaColumn> columns, String tableFullName, Map<String, String> properties) {
        // The third slot takes the primary key clause, which is either empty or starts with its
        // own comma. Example: columns a, b with a as key gives "CREATE TABLE IF NOT EXISTS x
        // (\n<cols>\n,PRIMARY KEY (a) ENABLED)".
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s\n%s)";
        return String.format(format, tableFullName, generateColumnsSql(columns), generatePrimaryKeyConstraintSql(columns));
    }

    @Override
    protected String generatePrimaryKeyConstraintSql(List<DialectMetaColumn> columns) {
        // Keeps only columns flagged as primary key, passes each through transformColumnName, and
        // joins them with commas in list order.
        String primaryKey = columns.stream().filter(DPMetaColumn::isPk).map(this::transformColumnName).collect(Collectors.joining(","));
        // With no key columns the joined string is empty, so an empty string is returned and
        // createTableSql adds no constraint.
        if (StringUtils.isNotEmpty(primaryKey)) {
            primaryKey = String.format(",PRIMARY KEY (%s) ENABLED", primaryKey);
        }
        return primaryKey;
    }

    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        // MERGE is used only when an update is forced and at least one key column exists. A forced
        // update without keys falls through to the plain insert below.
        if (forceUseUpdate && !Collections.isEmpty(pkColumns)) {
            // "t" aliases the target table and "s" aliases the one-row source subquery. Both lists
            // are quoted first so the helpers can compare and qualify them directly.
            return getMergeSql("t", "s", values, transformColumns(columns), transformColumns(pkColumns), tableName);
        } else {
            // The writeMode text becomes the SQL verb as given, e.g. "insert" yields "insert INTO
            // ...".
            if (writeMode.trim().toLowerCase().startsWith("update")) {
                // update 模式在这里按 insert 写入
                writeMode = "insert";
            }

            // Only the size of values matters here: three values produce "VALUES(?,?,?)". The
            // actual values are bound later through the placeholders.
            return writeMode + String.format(" INTO %s (", tableName) + columns(columns) + ") VALUES(" +
                    StringUtils.join(Stream.generate(() -> "?").limit(values.size()).collect(Collectors.toList()), ",") + ")";
        }
    }

    /**
     * Example with table T, columns id and v, key id, values ?,?: MERGE INTO T t USING (select
     * ?,?) s ("id","v") on (t."id"=s."id") WHEN MATCHED THEN UPDATE SET "v"=s."v" WHEN NOT MATCHED
     * THEN INSERT ("id","v") VALUES (s."id",s."v"). The values list is placed into the select list
     * as given, so it needs one entry per column.
     */
    private String getMergeSql(String targetTableName, String sourceTableName, List<String> values, List<String> transColumns, List<String> pkTransColumns, String tableName) {
        String targetTableAlias = getTargetTableAlias(tableName, targetTableName);
        String sourceTableAlias = getSourceTableAlias(values, sourceTableName, transColumns);
        String pkCondition = getPkCondition(targetTableName, sourceTableName, pkTransColumns);
        String updateSql = getUpdateSql(targetTableName, sourceTableName, transColumns, pkTransColumns);
        String insertSql = getInsertSql(transColumns, sourceTableName);
        // Non-key columns are found by exact string match against the quoted key names.
        List<String> updateColumns = transColumns.stream().filter(c -> !pkTransColumns.contains(c)).collect(Collectors.toList());
        // When every column is a key there is nothing to update, so the WHEN MATCHED branch is
        // dropped rather than emitting an empty SET list.
        if (updateColumns.isEmpty()) {
            return String.format("MERGE INTO %s USING %s on %s WHEN NOT MATCHED THEN %s", targetTableAlias, sourceTableAlias, pkCondition, insertSql);
        }
        return String.format("MERGE INTO %s USING %s on %s WHEN MATCHED THEN %s WHEN NOT MATCHED THEN %s", targetTableAlias, sourceTableAlias, pkCondition, updateSql, insertSql);

    }

    private String getPkCondition(String targetTableName, String sourceTableName, List<String> pkTransColumns) {
        // Each key column becomes t.col=s.col. The pairs are joined by " and " and wrapped in
        // parentheses, e.g. (t."a"=s."a" and t."b"=s."b").
        return "(" + pkTransColumns.stream().map(c -> String.format("%s=%s", tableColumnName(targetTableName, c), tableColumnName(sourceTableName, c))).collect(Collectors.joining(" and ")) + ")";
    }

    private String getTargetTableAlias(String replaceName, String targetTableName) {
        // Produces "tableName alias", e.g. "T t".
        return String.format("%s %s", replaceName, targetTableName);
    }

    private String getSourceTableAlias(List<String> values, String sourceTableName, List<String> transColumns) {
        // Builds a one-row derived table whose select list is the values and whose column names
        // come from the alias list, e.g. (select ?,?) s ("id","v").
        return String.format("(select %s) %s (%s)", String.join(",", values),
                sourceTableName, String.join(",", transColumns));
    }

    private String getUpdateSql(String targetTableName, String sourceTableName, List<String> transColumns, List<String> pkTransColumns) {
        // Left-hand targets stay unqualified while sources are qualified with the source alias.
        return String.format("UPDATE SET %s", transColumns.stream().filter(c -> !pkTransColumns.contains(c)).map(c -> String.format("%s=%s", c, tableColumnName(sourceTableName, c))).collect(Collectors.joining(",")));
    }

    private String getInsertSql(List<String> transColumns, String sourceTableName) {
        // The insert column list and the s-qualified value list follow the same column order.
        return String.format("INSERT (%s) VALUES (%s)", String.join(",", transColumns),
                transColumns.stream().map(c -> tableColumnName(sourceTableName, c)).collect(Collectors.joining(",")));
    }


    private String tableColumnName(String table, String column) {
        return String.format("%s.%s", table, column);
    }


    @Override
    public String calcValueHolder(ColumnMetaInfo dpMetaColumn) {
        // Matching on the type name is exact and case-sensitive. Any name not listed falls to a
        // bare cast. Example: Varchar with precision 50 gives "?::Varchar(50)". Numeric 10,2 gives
        // "?::Numeric(10, 2)". Integer gives "?::Integer".
        switch (dpMetaColumn.getColumnTypeName()) {
            case "Binary":
            case "Char":
            case "Varchar":
            case "Varbinary":
            case "Long Varchar":
            case "Long Varbinary":
                return String.format("?::%s(%s)", dpMetaColumn.getColumnTypeName(), dpMetaColumn.getPrecision());
            case "Numeric":
                return String.format("?::%s(%s, %s)", dpMetaColumn.getColumnTypeName(), dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
            case "geometry":
                // Spatial columns take their value as text and convert it with a spatial
                // constructor function instead of a cast.
                return "ST_GeomFromText(?)";
            case "geography":
                return "ST_GeographyFromText(?)";
            default:
                return "?::" + dpMetaColumn.getColumnTypeName();
        }
    }

    public boolean isSupportedUpsert() {
        // Always reports that upsert is unsupported.
        return false;
    }

    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "select child_object, comment from v_catalog.comments\n" +
                "where object_type = 'COLUMN' and object_schema = '%s' and object_name = '%s'";
        // Single quotes in the schema and table names are doubled before substitution, so a table
        // named O'Brien becomes 'O''Brien' and stays one literal.
        return String.format(template, escapeSqlLiteral(schemaName), escapeSqlLiteral(tableName));
    }

    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "select comment from v_catalog.comments\n" +
                "where object_type = 'TABLE' and object_schema = '%s' and object_name = '%s'";
        // Same filter as the column-comment query, but for object type TABLE and returning only
        // the comment.
        return String.format(template, escapeSqlLiteral(schemaName), escapeSqlLiteral(tableName));
    }

    private static String escapeSqlLiteral(String value) {
        // Doubles every single quote, e.g. a'b becomes a''b.
        return StringUtils.replace(value, "'", "''");
    }

}
