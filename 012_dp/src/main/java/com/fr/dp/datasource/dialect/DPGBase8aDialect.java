/*
 * MySQL-family dialect for GBase 8a, version 8.5 and up. It writes its own CREATE TABLE and
 * reports no transactions, no primary keys and no paging SQL, but does report window functions.
 * createTableSql ignores the properties map and writes one line per column: the trimmed, quoted
 * name, the dialect type name and a nullability clause from generateNullabilityConstraintSql.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.GBase8aDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.GBase8aColumnDialect;
import com.fr.dp.datasource.dialect.mysql.AbstractMysqlDialect;
import com.fr.dp.datasource.ds.GBase8aDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * gbase8a方言
 * 基于mysql方言实现
 **/
@DPBean
@Dialect(dsType = GBase8aDatasource.class)
public class DPGBase8aDialect extends AbstractMysqlDialect {

    /**
     * Clause used in place of a plain NOT NULL for non-null timestamp columns.
     */
    private static final String DEFAULT_TIMESTAMP = "DEFAULT '1970-01-01 08:00:01' NOT NULL";
    private static final String TIMESTAMP = "timestamp";

    public DPGBase8aDialect() {
        super("gbase8a", DPGBase8aDialectVersion.V8_5, new GBase8aColumnDialect(), new GBase8aDialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n)";
        String fields = columns.stream().map(c
                -> String.format("%s %s %s", getQuoteStr(c.getName().trim()),
                c.getDialectColumnTypeName(), generateNullabilityConstraintSql(c)))
                .collect(Collectors.joining(",\n"));
        return String.format(format, tableName, fields);
    }

    /**
     * timestamp字段不为空必须要带一个默认值
     */
    protected String generateNullabilityConstraintSql(DialectMetaColumn column) {
        // Example: a nullable column gets NULL. A non-null column whose type name is exactly
        // timestamp gets DEFAULT_TIMESTAMP. Any other non-null column, upper-case TIMESTAMP
        // included, gets NOT NULL.
        return column.isNullable() ? "NULL" :
                TIMESTAMP.equals(column.getDialectColumnTypeName())
                        ? DEFAULT_TIMESTAMP : "NOT NULL";
    }

    /**
     * 不支持事务
     */
    @Override
    public boolean isSupportTransactions() {
        return false;
    }

    @Override
    public boolean isSupportedPK() {
        return false;
    }

    @Override
    public boolean isSupportedPageSql() {
        return false;
    }

    @Override
    public boolean isSupportWindowFunction() {
        return true;
    }
}
