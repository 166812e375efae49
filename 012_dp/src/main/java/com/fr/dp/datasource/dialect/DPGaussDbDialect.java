/*
 * Builds GaussDB SQL on top of the PostgreSQL-series dialect, paired with the GaussDB200 base
 * dialect and a GaussDB column dialect. Inserts are plain INSERT ... VALUES statements, upsert is
 * reported unsupported, and updates never set primary-key columns. Table and view renames both
 * produce RENAME TABLE, and view comments reuse the table-comment SQL. Distribution and partition
 * clauses for table creation are delegated to shared utilities, with distribution built from a
 * DISTRIBUTE BY HASH template.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.GaussDB200Dialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.GaussDbColumnDialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.ds.GaussDbDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.util.DistributeConfigUtils;
import com.fr.dp.datasource.utils.GaussDBAdvancedCreateTableUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DPBean
@Dialect(dsType = GaussDbDatasource.class)
public class DPGaussDbDialect extends AbstractPostgreSqlSeriesDialect {
    public DPGaussDbDialect() {
        // The no-arg form binds V200_6_0, the lower of the two GaussDB versions;
        // DPGaussDB81Dialect passes V200_8_1 through the second constructor instead.
        this(DPGaussDbDialectVersion.V200_6_0, new GaussDbColumnDialect());
    }


    public DPGaussDbDialect(DPGaussDbDialectVersion version, AbstractColumnDialect columnDialect) {
        super("gaussdb", version, columnDialect, new GaussDB200Dialect());
    }

    /**
     * Only columns, values and tableName are used; pkColumns, writeMode and forceUseUpdate have no
     * effect. For table t with values [?, ?] the result is "INSERT INTO t (" plus the columns(...)
     * text plus ") VALUES(?,?)".
     */
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        return String.format("INSERT INTO %s (", tableName) +
                columns(columns) +
                ") VALUES" +
                "(" +
                StringUtils.join(values, ",") +
                ")";
    }

    public boolean isSupportedUpsert() {
        return false;
    }


    public String skipLimitSql(String sql, long skip, long limit) {
        // Limit is written before offset, so skip=20 and limit=10 append "limit 10 offset 20" on a
        // new line after the query.
        return String.format("%s\n limit %s offset %s", sql, limit, skip);
    }

    @Override
    public String updateTemplate(List<String> columns, List<String> pkColumns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, boolean adjustIsNull) {
        // gaussdb/postgresql 更新语句的主键不能再更新，语法错误(有重复的值)
        List<String> updateColumn = new ArrayList<>(columns);
        // Works on a copy so the caller's list stays intact; the remaining non-key columns go to
        // the five-argument updateTemplate along with the same condition columns and values.
        updateColumn.removeAll(pkColumns);
        return updateTemplate(updateColumn, conditionColumns, valuesHolder, tableName, adjustIsNull);
    }

    @Override
    public boolean isSupportUpdateDistributedKey() {
        return false;
    }

    public String addViewCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        return addTableCommentSql(databaseName, schemaName, tableName, comment);
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        // The source is qualified through fullNameWithQuote, but the target contributes only its
        // quoted table name.
        return String.format("RENAME TABLE %s TO %s"
                , fullNameWithQuote(sourceTable)
                , targetTable.getQuotedTableName(this));
    }

    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        return renameTableSql(sourceTable, targetTable);
    }

    protected String getDistributeClause(Map<String, String> properties) {
        // Placeholder %s in the template receives the distribution columns chosen from the
        // properties by the utility.
        return DistributeConfigUtils.getDistributeClauseByConfig(properties, " DISTRIBUTE BY HASH (%s)", this);
    }

    protected String getPartitionClause(Map<String, String> properties, List<String> pkColumns) {
        return GaussDBAdvancedCreateTableUtils.getPartitionClause(properties, this, pkColumns);
    }

}
