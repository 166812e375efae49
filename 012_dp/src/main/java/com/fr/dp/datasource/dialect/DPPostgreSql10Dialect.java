/*
 * PostgreSQL 10 dialect that keeps the 9.5 upsert and insert behavior and changes only the list of
 * table types it reports.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.PostgreSqlColumnDialect;
import com.fr.dp.datasource.ds.PostgresqlDatasource;
import com.fr.third.guava.collect.Lists;

import java.util.List;

/**
 * postgres 10新特性:  分区表、序列。
 *
 */
@DPBean
@Dialect(dsType = PostgresqlDatasource.class)
public class DPPostgreSql10Dialect extends DPPostgreSql95Dialect {

    public DPPostgreSql10Dialect() {
        super(DPPostgresDialectVersion.V10_0, new PostgreSqlColumnDialect());
    }

    public DPPostgreSql10Dialect(DPDialectVersion<?> version, AbstractColumnDialect columnDialect) {
        super(version, columnDialect);
    }

    /**
     * Adding PARTITIONED TABLE to the 9.x list of TABLE and SYSTEM TABLE lets metadata lookups
     * return partitioned parent tables as well.
     */
    @Override
    public List<String> getTableType() {
        return Lists.newArrayList("TABLE", "SYSTEM TABLE", "PARTITIONED TABLE");
    }
}
