/*
 * Base MySQL dialect, used as is for 5.7 and extended for later versions. It builds InnoDB utf8
 * CREATE TABLE statements with a primary key made from the key columns, DDL to add, drop or retype
 * a column, a UTC millisecond expression, and the set of system schemas to skip. Column names are
 * quoted through getQuoteStr or columns(); table names are inserted as passed.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.MySQL5Dialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.Mysql57ColumnDialect;
import com.fr.dp.datasource.dialect.mysql.AbstractMysqlDialect;
import com.fr.dp.datasource.ds.MysqlDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * MYSQL 方言
 *
 */
@DPBean
@Dialect(dsType = MysqlDatasource.class)
public class DPMysqlDialect extends AbstractMysqlDialect implements MysqlPipelineReaderDialect {

    public DPMysqlDialect() {
        // The default setup targets MySQL 5.7 with Mysql57ColumnDialect and the MySQL5Dialect
        // product dialect.
        this(DPMysqlDialectVersion.V5_7, new Mysql57ColumnDialect(), new MySQL5Dialect());
    }

    public DPMysqlDialect(DPMysqlDialectVersion version, AbstractColumnDialect columnDialect, com.fr.data.core.db.dialect.Dialect fineDB) {
        super("mysql", version, columnDialect, fineDB);
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n%s)"
                + " ENGINE = InnoDB CHARACTER SET = utf8 COLLATE = utf8_general_ci ROW_FORMAT = Compact;";
        // Each column becomes its quoted name and type, then NULL DEFAULT NULL or NOT NULL, one
        // column per line.
        String fields = columns.stream().map(c -> String.format("%s %s %s", this.getQuoteStr(c.getName()), c
                       .getDialectColumnTypeName(), c.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL")).collect
                       (Collectors.joining(",\n"));
        // Only columns flagged isPk are joined, in list order; columns id and name with id as the
        // key give PRIMARY KEY (id), with id quoted.
        String primaryKey = columns.stream().filter(DPMetaColumn::isPk).map(c -> String
                       .format("%s", this.getQuoteStr(c.getName()))).collect(Collectors.joining(","));

        // The leading comma lets the clause follow the last column directly; with no key columns,
        // primaryKey stays empty and the statement closes after the columns.
        if (!StringUtils.isEmpty(primaryKey)) {
            primaryKey = String.format(", PRIMARY KEY (%s)", primaryKey);
        }
        return String.format(format, tableName, fields, primaryKey);
    }

    private String createIndex(String tableName, String indexName, String fieldNames) {
        String primaryIndexSql = "ALTER TABLE %s ADD PRIMARY KEY ( %s ) ";
        String commonIndexSql = "ALTER TABLE %s ADD INDEX %s ( %s )";
        // The literal index name PRIMARY adds a primary key instead of a named index; fieldNames
        // is inserted as given, so the caller must quote it and join it with commas.
        if (!"PRIMARY".equals(indexName)) {
            return String.format(commonIndexSql, getQuoteStr(tableName), getQuoteStr(indexName), fieldNames);
        } else {
            return String.format(primaryIndexSql, getQuoteStr(tableName), fieldNames);
        }

    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return Stream.of("information_schema", "performance_schema").collect(Collectors.toSet());
    }

    @Override
    public String utcTimestampMillisExpression() {
        // CURRENT_TIMESTAMP(3) keeps milliseconds, so UNIX_TIMESTAMP returns fractional seconds;
        // multiplying by 1000 and flooring gives whole epoch milliseconds.
        return "FLOOR(UNIX_TIMESTAMP(CURRENT_TIMESTAMP(3)) * 1000)";
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // The new column is always nullable; a default expression such as 0 gives "... NULL
        // DEFAULT 0", and an empty one gives "... NULL DEFAULT NULL".
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s NULL", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName);

        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        } else {
            addColumnDdl += " DEFAULT NULL";
        }

        return addColumnDdl;
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s", tableName, this.getQuoteStr(columnName));
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        String nullableClause = "";
        // Without addNullableClause, no NULL or NOT NULL is written and the statement ends in a
        // blank; with it, nullable gives NULL DEFAULT NULL and non-nullable gives NOT NULL.
        if (addNullableClause) {
            nullableClause = nullable ? "NULL DEFAULT NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY COLUMN %s %s %s",
                tableName, columns(Lists.newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    @Override
    public String UTCTimestampSql() {
        return "SELECT UTC_TIMESTAMP()";
    }
}
