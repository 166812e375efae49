/*
 * Dialect for GBase 8s, with a version floor of 1.0, built on the general dialect rather than the
 * MySQL family. It writes CREATE TABLE with the same per-column nullability rule as the GBase 8a
 * dialect, and it leaves the identifier open and closing characters empty. It reports no
 * transaction support and pages results by wrapping the query in a subquery with skip and limit.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.GBase8sDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.GBase8sColumnDialect;
import com.fr.dp.datasource.ds.GBase8sDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * gbase 8s方言
 **/
@DPBean
@Dialect(dsType = GBase8sDatasource.class)
public class DPGBase8sDialect extends AbstractDPDialect  {

    private static final String DEFAULT_TIMESTAMP = "DEFAULT '1970-01-01 08:00:01' NOT NULL";
    private static final String TIMESTAMP = "timestamp";

    public DPGBase8sDialect() {
        super("gbase8s", DPGBase8sDialectVersion.V1_0, new GBase8sColumnDialect(), new GBase8sDialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // The properties map is not read, and column names are trimmed before quoting.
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
        // Only the exact lower-case type name timestamp gets the default-value clause. Nullable
        // columns get NULL.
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

    /**
     * gbase8s的标识符不加引用符
     */
    @Override
    public String getOpenCharacter() {
        return "";
    }

    @Override
    public String getClosingCharacter() {
        return "";
    }

    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        // The query is wrapped as subquery DI_T so that skip and limit apply to its whole result:
        // skip 20 and limit 10 give select * from (...) DI_T skip 20 limit 10.
        return String.format("select * from (\n%s\n) DI_T skip %s limit %s", sql, skip, limit);
    }

    @Override
    public String limitSql(String query, int limit) {
        // Same wrapping as skipLimitSql, with skip fixed at 0.
        return String.format("select * from (\n%s\n) DI_T skip 0 limit %s", query, limit);
    }

}
