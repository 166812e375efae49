/*
 * Covers PostgreSQL-family dialects on the main branch: it reports upsert as unsupported, hides
 * the system schemas, and adds no distribution text to table creation. Partition clauses are built
 * by the shared advanced create-table helper.
 */
package com.fr.dp.datasource.dialect.pg;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.dp.datasource.dialect.DPDialectVersion;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.pg.utils.PostgreSqlSeriesAdvancedCreateTableUtils;
import com.fr.third.guava.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AbstractPostgreSqlMainBranchDialect extends AbstractPostgreSqlSeriesDialect {
    /**
     * This is a shared, unmodifiable set, so callers cannot alter the schemas that are skipped.
     */
    public static final Set<String> IGNORE_SCHEMAS = Collections.unmodifiableSet(
            Sets.newHashSet("pg_catalog", "information_schema", "pg_toast"));

    public AbstractPostgreSqlMainBranchDialect(String dsType, DPDialectVersion<?> dpDialectVersion,
                                               AbstractColumnDialect columnDialect, Dialect dialect) {
        super(dsType, dpDialectVersion, columnDialect, dialect);
    }

    @Override
    public boolean isSupportedUpsert() {
        return false;
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return IGNORE_SCHEMAS;
    }


    /**
     * Returning an empty string means this dialect contributes no distribution text.
     */
    @Override
    protected String getDistributeClause(Map<String, String> properties) {
        // currently postgres distribution clause not support
        return "";
    }

    @Override
    protected String getPartitionClause(Map<String, String> properties, List<String> pkColumns) {
        // Passes this dialect and the primary key columns along with the table properties.
        return PostgreSqlSeriesAdvancedCreateTableUtils.getPartitionClause(properties, this, pkColumns);
    }
}
