/*
 * Collects a table's rows as a DataModel by running the table through the direct SQL cache engine.
 * It passes along the super-match flag and a fresh execution context built from the spider-step
 * flag.
 */
package com.solberix.selector.etl.flow.collector;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.selector.impl.ETLExecContext;
import com.fr.record.analyzer.EnableMetrics;

@EnableMetrics
public class SqlDataCollector implements DataCollector {

    private final Table table;

    private final boolean superMatch;
    /**
     * Stays false unless the three-argument constructor sets it, and it is the only value given to
     * each call's execution context.
     */
    private boolean hasDirectToSpiderStep = false;

    public SqlDataCollector(Table table, boolean superMatch) {
        this.table = table;
        this.superMatch = superMatch;
    }

    public SqlDataCollector(Table table, boolean superMatch, boolean hasDirectToSpiderStep) {
        this.table = table;
        this.superMatch = superMatch;
        this.hasDirectToSpiderStep = hasDirectToSpiderStep;
    }

    @Override
    public DataModel collectAsDataModel() {
        return SourceSqlCacheEngine.DIRECT.execute(table, new ETLExecContext(hasDirectToSpiderStep), superMatch);
    }
}
