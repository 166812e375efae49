/*
 * SeaboxMPP dialect built on the PostgreSQL series base, with its own version marker and column
 * dialect and PostgreSQLDialect underneath. It supplies a fixed set of system schemas to ignore,
 * reports upsert unsupported, and renames views with the same SQL used for tables.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.SeaboxMPPColumnDialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.ds.SeaboxMPPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.third.guava.collect.Sets;

import java.util.Collections;
import java.util.Set;

@DPBean
@Dialect(dsType = SeaboxMPPDatasource.class)
public class DPSeaboxMPPDialect extends AbstractPostgreSqlSeriesDialect {
    /**
     * Public and unmodifiable, so it can be shared without copying; any attempt to change it
     * throws UnsupportedOperationException.
     */
    public static final Set<String> IGNORE_SCHEMAS = Collections.unmodifiableSet(
            Sets.newHashSet("pg_catalog", "information_schema", "pg_toast"));

    public DPSeaboxMPPDialect() {
        super("seaboxmpp", DPSeaboxMPPDialectVersion.V1_0, new SeaboxMPPColumnDialect(), new PostgreSQLDialect());
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return IGNORE_SCHEMAS;
    }

    /**
     * Overrides the base to report that upsert statements are not available for this source.
     */
    @Override
    public boolean isSupportedUpsert() {
        return false;
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Views are renamed with the table rename SQL from the base.
        return renameTableSql(sourceTable, targetTable);
    }
}
