/*
 * Contract for a SQL planner: translate turns query text, parameters and flags into a
 * TranslatedQuery, and the other methods report and clear its translation cache.
 */
package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.StatementExecutionException;

import java.util.List;

public interface AbstractSQLPlanner {

    long getCacheHits();

    long getCacheMisses();

    long getCacheSize();

    void clearCache();

    TranslatedQuery translate(
            String defaultTableSpace,
            String query,
            List<Object> parameters,
            boolean scan,
            boolean allowCache,
            boolean returnValues,
            int maxRows) throws StatementExecutionException;
}
