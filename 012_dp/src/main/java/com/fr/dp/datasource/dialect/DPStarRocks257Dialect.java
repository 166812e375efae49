/*
 * Registers the StarRocks 2.5.7 dialect, which differs from DPStarRocksDialect only in how the
 * DISTRIBUTED BY clause of CREATE TABLE is chosen.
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
public class DPStarRocks257Dialect extends DPStarRocksDialect {

    private static final DPStarRocksDialectVersion VERSION = DPStarRocksDialectVersion.V2_5_7;

    public DPStarRocks257Dialect() {
        super(VERSION, new StarRocksColumnDialect(), new StarRocksDialect());
    }

    @Override
    protected String getCreateDistributedSql(boolean autoDistributed, StarRocksTableType tableType, List<DialectMetaColumn> columns) {

        // Takes the first column whose type name before any parenthesis matches
        // DISTRIBUTED_COLUMN_TYPES, ignoring case, so varchar(255) is checked as varchar. When no
        // column matches, an IllegalArgumentException is thrown.
        DialectMetaColumn metaColumn = columns.stream().filter(c -> DISTRIBUTED_COLUMN_TYPES.stream().anyMatch(dc -> dc.equalsIgnoreCase(c.getDialectColumnTypeName().split("\\(")[0]))).
                findFirst().
                orElseThrow(() -> new IllegalArgumentException("Can't find proper column to distributed by"));

        String distributedSql = String.format("DISTRIBUTED BY HASH(%s)", getQuoteStr(metaColumn.getName()));

        // With automatic bucketing the clause stops after HASH(col) and leaves the bucket count
        // out.
        if (!autoDistributed) {
            // 非自动分桶时指定固定分桶数
            distributedSql = distributedSql + " BUCKETS 10";
        }

        return distributedSql;
    }
}
