/*
 * Planner for a server with SQL planning switched off. All three cache counters report zero and
 * clearCache does nothing, so callers that poll cache statistics still work. translate ignores
 * every argument except the query text and fails at once.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.StatementExecutionException;

import java.util.List;

/**
 * Planner used when SQL planning is disabled; every translation fails
 *
 */
public class NullSQLPlanner implements AbstractSQLPlanner {

    @Override
    public long getCacheHits() {
        return 0;
    }

    @Override
    public long getCacheMisses() {
        return 0;
    }

    @Override
    public long getCacheSize() {
        return 0;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public TranslatedQuery translate(
            String defaultTableSpace,
            String query,
            List<Object> parameters,
            boolean scan,
            boolean allowCache,
            boolean returnValues,
            int maxRows) throws StatementExecutionException {
        // The query text goes into the exception message, so the caller can see which statement
        // was refused.
        throw new StatementExecutionException("SQL planner is disable on this server (query was '" + query + "'");
    }

}
