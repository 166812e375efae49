/*
 * Generates TiDB SQL on the MySQL-family dialect base. It builds CREATE TABLE with an optional
 * inline primary key and a fixed utf8 charset, collation and row format, plus nullable ADD COLUMN
 * and MODIFY COLUMN DDL. It also supplies a millisecond timestamp expression and the system
 * schemas to ignore, and tells callers to use column labels as names.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.TiDBDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.TiDBColumnDialect;
import com.fr.dp.datasource.dialect.mysql.AbstractMysqlDialect;
import com.fr.dp.datasource.ds.TiDBDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@DPBean
@Dialect(dsType = TiDBDatasource.class)
public class DPTiDBDialect extends AbstractMysqlDialect {

    public DPTiDBDialect() {
        super("tidb", DPTiDBDialectVersion.V5_0, new TiDBColumnDialect(), new TiDBDialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // The third slot is empty when no column is a pk. Otherwise it holds ", PRIMARY KEY
        // (...)", and its leading comma joins it to the column list; for example, pk columns id
        // and code give , PRIMARY KEY (id,code) with quoted names.
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n%s) CHARACTER SET = utf8 COLLATE = utf8_general_ci ROW_FORMAT = Compact;";
        String fields = columns.stream()
                .map(c -> String.format("%s %s %s", getQuoteStr(c.getName()), c.getDialectColumnTypeName(), c.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL"))
                .collect(Collectors.joining(",\n"));
        String primaryKey = columns.stream()
                .filter(DPMetaColumn::isPk)
                .map(c -> String.format("%s", getQuoteStr(c.getName())))
                .collect(Collectors.joining(","));
        if (StringUtils.isNotEmpty(primaryKey)) {
            primaryKey = String.format(", PRIMARY KEY (%s)", primaryKey);
        }
        return String.format(format, tableName, fields, primaryKey);
    }

    @Override
    public String utcTimestampMillisExpression() {
        // CURRENT_TIMESTAMP(3) keeps milliseconds, so multiplying by 1000 and flooring gives whole
        // epoch milliseconds.
        return "FLOOR(UNIX_TIMESTAMP(CURRENT_TIMESTAMP(3)) * 1000)";
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        // Schema names this dialect reports as system schemas to ignore.
        return Stream.of("INFORMATION_SCHEMA", "PERFORMANCE_SCHEMA", "METRICS_SCHEMA")
                .collect(Collectors.toSet());
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // Added columns are always nullable, defaulting to the given expression, or to NULL when
        // the expression is empty.
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s NULL", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName);
        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        } else {
            addColumnDdl = addColumnDdl + " DEFAULT NULL";
        }
        return addColumnDdl;
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        // Without addNullableClause, the statement ends after the type with a trailing space and
        // does not state nullability.
        String nullableClause = "";
        if (addNullableClause) {
            nullableClause = nullable ? "NULL DEFAULT NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY COLUMN %s %s %s", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    @Override
    public boolean useLabelAsName() {
        return true;
    }
}
