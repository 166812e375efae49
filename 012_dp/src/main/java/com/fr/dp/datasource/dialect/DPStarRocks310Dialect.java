/*
 * Builds StarRocks DDL for servers from version 3.1.0 on. It reuses the base StarRocks dialect and
 * changes two things: the distribution clause may drop the fixed bucket count or be left out
 * entirely, and table comments are reported as supported and written as ALTER TABLE statements.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.StarRocksDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.StarRocksColumnDialect;
import com.fr.dp.datasource.ds.StarRocksDatasource;
import com.fr.dp.datasource.ds.StarRocksTableType;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;

@DPBean
@Dialect(dsType = StarRocksDatasource.class)
public class DPStarRocks310Dialect extends DPStarRocksDialect {

    private static final DPStarRocksDialectVersion VERSION = DPStarRocksDialectVersion.V3_1_0;

    public DPStarRocks310Dialect() {
        super(VERSION, new StarRocksColumnDialect(), new StarRocksDialect());
    }

    @Override
    protected String getCreateDistributedSql(boolean autoDistributed, StarRocksTableType tableType, List<DialectMetaColumn> columns) {
        // A DUPLICATE table with automatic distribution gets no distribution clause, so
        // createTableSql then emits only an empty line between the column part and the PROPERTIES
        // clause.
        if (tableType == StarRocksTableType.DUPLICATE && autoDistributed) {
            return "";
        }
        // Picks the column the same way as the base class: the first one whose type, cut at the
        // first "(", matches a listed type ignoring case, so "VARCHAR(64)" matches "varchar".
        DialectMetaColumn metaColumn = columns.stream()
                .filter(c -> DISTRIBUTED_COLUMN_TYPES.stream()
                        .anyMatch(dc -> dc.equalsIgnoreCase(c.getDialectColumnTypeName().split("\\(")[0]))
                ).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Can't find proper column to distributed by"));
        String distributedSql = String.format("DISTRIBUTED BY HASH(%s)", getQuoteStr(metaColumn.getName()));
        // With automatic distribution the BUCKETS clause is left out; otherwise the bucket count
        // stays fixed at 10, as in the base class.
        if (!autoDistributed) {
            distributedSql += " BUCKETS 10";
        }
        return distributedSql;
    }

    @Override
    public boolean isSupportTableComment() {
        return true;
    }

    @Override
    protected String doAddTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        String template = "ALTER TABLE  %s.%s COMMENT ='%s'";
        // 转义单引号，避免注释内容破坏语句
        String escapedComment = comment == null ? null : comment.replace("'", "''");
        // The schema name plays no part here; the table is addressed as database.table, with both
        // names quoted.
        return String.format(template, getQuoteStr(databaseName), getQuoteStr(tableName), escapedComment);
    }
}
