/*
 * Registers a PostgreSQL-series dialect for the PolarDB data source with the 14.0 version marker
 * and the 14 column dialect, and uses PostgreSQLDialect underneath. Create-table output gets no
 * distribution clause, and partitioning is handed to PolardbAdvancedCreateTableUtils together with
 * this dialect instance.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.PolardbSqlColum14Dialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.ds.PolardbDatasource;
import com.fr.dp.datasource.utils.PolardbAdvancedCreateTableUtils;

import java.util.List;
import java.util.Map;

/**
 * @description polardb14.0 dialect
 */
@DPBean
@Dialect(dsType = PolardbDatasource.class)
public class DPPolardb14Dialect extends AbstractPostgreSqlSeriesDialect {
    public DPPolardb14Dialect() {
        this(PolardbDialectVersion.V14_0, new PolardbSqlColum14Dialect());
    }

    public DPPolardb14Dialect(DPDialectVersion<?> version, AbstractColumnDialect columnDialect) {
        super("polardbpostgresql", version, columnDialect, new PostgreSQLDialect());
    }

    /**
     * Returns an empty string, so create-table SQL built by the parent never carries a
     * distribution clause.
     */
    @Override
    protected String getDistributeClause(Map<String, String> properties) {
        return "";
    }

    @Override
    protected String getPartitionClause(Map<String, String> properties, List<String> pkColumns) {
        // The helper receives this dialect and the primary key columns along with the table
        // properties.
        return PolardbAdvancedCreateTableUtils.getPartitionClause(properties, this, pkColumns);
    }
}
