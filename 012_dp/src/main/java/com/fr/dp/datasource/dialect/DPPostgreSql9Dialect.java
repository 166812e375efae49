/*
 * PostgreSQL 9 dialect, and the base of the 9.5 and later dialects here. Without primary keys, or
 * when no update is forced, inserts fall back to the parent template. Otherwise it builds one
 * writable-CTE statement that updates matching rows and inserts only when the update changed
 * nothing, because version 9 has no ON CONFLICT.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.PostgreSqlColumnDialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlMainBranchDialect;
import com.fr.dp.datasource.ds.PostgresqlDatasource;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = PostgresqlDatasource.class)
public class DPPostgreSql9Dialect extends AbstractPostgreSqlMainBranchDialect implements PostgresPipelineReaderDialect {

    public DPPostgreSql9Dialect() {
        this(DPPostgresDialectVersion.V9, new PostgreSqlColumnDialect());
    }

    public DPPostgreSql9Dialect(DPDialectVersion<?> version, AbstractColumnDialect columnDialect) {
        super("postgresql", version, columnDialect, new PostgreSQLDialect());
    }

    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values,
                                 String writeMode, boolean forceUseUpdate, String tableName) {
        if (pkColumns.isEmpty() || !forceUseUpdate) {
            return super.insertTemplate(columns, pkColumns, values, writeMode, forceUseUpdate, tableName);
        }
        // new_values turns the literals into a one-row relation, updated rewrites the rows whose
        // keys match it, and the final INSERT runs only when updated returned no rows.
        // Placeholders are filled in order: select list, table, SET list, key condition, table,
        // column list, then the column list again.
        String sqlFormat = "WITH new_values AS (\n" +
                "  SELECT %s\n" +
                "),\n" +
                "updated AS (\n" +
                "  UPDATE %s \n" +
                "  SET %s\n" +
                "  FROM new_values\n" +
                "  WHERE %s\n" +
                "  RETURNING *\n" +
                ")\n" +
                "INSERT INTO %s (%s) \n" +
                "SELECT %s\n" +
                "FROM new_values\n" +
                "WHERE NOT EXISTS (SELECT 1 FROM updated);";
        List<String> tempValueList = new ArrayList<>();
        // Pairs each value with the column at the same index, so values needs at least as many
        // entries as columns; value 1 for column id gives 1 AS id, with id rendered by
        // getQuoteStr.
        for (int i = 0; i < columns.size(); i++) {
            tempValueList.add(String.format("%s AS %s", values.get(i), getQuoteStr(columns.get(i))));
        }
        String tempValue = String.join(",", tempValueList);
        // Every column is set from new_values, key columns included, e.g. id = new_values.id.
        String updateColumnMatch = columns.stream()
                .map(this::getQuoteStr)
                .map(c -> String.format("%s = new_values.%s", c, c))
                .collect(Collectors.joining(","));
        // Key conditions are qualified with the table name as given and joined with AND, e.g. t.id
        // = new_values.id AND t.k = new_values.k.
        String conditionColumn = pkColumns.stream()
                .map(this::getQuoteStr)
                .map(c -> String.format("%s.%s = new_values.%s", tableName, c, c))
                .collect(Collectors.joining(" AND "));
        String updateColumns = columns.stream().map(this::getQuoteStr).collect(Collectors.joining(","));
        return String.format(
                sqlFormat, tempValue, tableName, updateColumnMatch,
                conditionColumn, tableName, updateColumns, updateColumns);
    }

    @Override
    public List<String> getTableType() {
        return Lists.newArrayList("TABLE", "SYSTEM TABLE");
    }
}
