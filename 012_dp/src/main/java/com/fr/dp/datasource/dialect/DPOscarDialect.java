/*
 * Builds SQL text for Oscar databases on top of AbstractDPDialect. Table creation takes its column
 * and primary key text from inherited generators, and column DDL uses the ADD COLUMN and MODIFY
 * COLUMN forms. upsetTemplate renders one row as a MERGE from a single-row SELECT over dual. The
 * time helpers rely on UNIX_TIMESTAMP, and the second constructor lets a caller pick another
 * version or other column and core dialects.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.OscarDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.OscarColumnDialect;
import com.fr.dp.datasource.ds.OscarDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@DPBean
@Dialect(dsType = OscarDatasource.class)
public class DPOscarDialect extends AbstractDPDialect {

    /**
     * Defaults to version V7_0 with the Oscar column and core dialects, registered under "oscar".
     */
    public DPOscarDialect() {
        this(DPOscarDialectVersion.V7_0, new OscarColumnDialect(), new OscarDialect());
    }

    public DPOscarDialect(DPOscarDialectVersion version, AbstractColumnDialect columnDialect, com.fr.data.core.db.dialect.Dialect dialect) {
        super("oscar", version, columnDialect, dialect);

    }

    /**
     * The column list comes from generateColumnsSql and the primary key text from
     * generatePrimaryKeyConstraintSql, which fills the last placeholder; properties is not read.
     */
    public String createTableSql(List<DialectMetaColumn> columns, String tableFullName, Map<String, String> properties) {
        String format = "CREATE TABLE %s (\n%s \n%s)";
        return String.format(format, tableFullName, generateColumnsSql(columns), generatePrimaryKeyConstraintSql(columns));
    }

    /**
     * Nullable columns get no clause at all, and non-nullable ones get NOT NULL.
     */
    protected String generateNullabilityConstraintSql(DialectMetaColumn column) {
        return column.isNullable() ? "" : "NOT NULL";
    }

    /**
     * The format leaves a trailing space after the type, so a default gives ALTER TABLE T ADD
     * COLUMN <c> INT  DEFAULT 0 with two blanks.
     */
    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s ", tableName, columns(Lists.<String>newArrayList(columnName)), dialectTypeName);
        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        }
        return addColumnDdl;
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s", tableName, getQuoteStr(columnName));
    }

    /**
     * Unlike the Oracle form, nullable true produces no clause, so NOT NULL is the only
     * nullability ever stated.
     */
    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        String nullableClause = "";
        if (addNullableClause) {
            nullableClause = nullable ? "" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY COLUMN %s %s %s", tableName, columns(Lists.<String>newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    /**
     * 获取Oscar utc时区的时间戳
     */
    public String UTCTimestampSql() {
        return "SELECT unix_timestamp()";
    }

    /**
     * Epoch milliseconds: UNIX_TIMESTAMP of a timestamp with three fractional digits, scaled by
     * 1000 and floored.
     */
    @Override
    public String utcTimestampMillisExpression() {
        return "FLOOR(UNIX_TIMESTAMP(CURRENT_TIMESTAMP(3)) * 1000)";
    }

    /**
     * Finds the table comment by table name alone, ignoring schema and database, so tables with
     * the same name in different schemas all match.
     */
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        return String.format("SELECT COMMENTS FROM INFO_SCHEM.ALL_TAB_COMMENTS WHERE TABLE_NAME = '%s'", tableName);
    }


    /**
     * Same one-row MERGE shape as the Oracle dialect, but keys use plain equality with no
     * null-safe form. Values are aliased to columns by index, and when every column is a key only
     * the insert branch is emitted.
     */
    public String upsetTemplate(List<String> columns, List<String> pkColumns, List<String> values, String tableName) {


        List<String> pkTransColumns = transformColumns(pkColumns);
        List<String> transColumns = transformColumns(columns);
        List<String> updateColumns = transColumns.stream().filter(c -> !pkTransColumns.contains(c)).collect(Collectors.toList());


        String pkCondition = "(" + pkTransColumns.stream().map(c -> "t." + c + "=s." + c).collect(Collectors.joining(" and ")) + ")";

        if (updateColumns.isEmpty()) {
            return String.format("MERGE INTO %s t USING (SELECT ", tableName)
                    + IntStream.range(0, transColumns.size()).mapToObj(index -> values.get(index) + " " + transColumns.get(index)).collect(Collectors.joining(","))
                    + " FROM dual) s ON"
                    + pkCondition
                    + " WHEN NOT MATCHED THEN INSERT (" + transColumns.stream().map(c -> "t." + c + "").collect(Collectors.joining(",")) + " ) VALUES (" + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")) + ")";
        } else {
            return String.format("MERGE INTO %s t USING (SELECT ", tableName)
                    + IntStream.range(0, transColumns.size()).mapToObj(index -> values.get(index) + " " + transColumns.get(index)).collect(Collectors.joining(","))
                    + " FROM dual) s ON"
                    + pkCondition
                    + " WHEN MATCHED THEN UPDATE SET " + transColumns.stream().filter(c -> !pkTransColumns.contains(c)).map(c -> "t." + c + "=s." + c).collect(Collectors.joining(","))
                    + " WHEN NOT MATCHED THEN INSERT (" + transColumns.stream().map(c -> "t." + c + "").collect(Collectors.joining(",")) + " ) VALUES (" + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")) + ")";
        }


    }
}
