package com.fr.file;

import com.fr.cache.CacheConfiguration;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Connection;
import com.fr.stable.script.CalculatorProvider;

import java.io.File;

/**
 * Cache of query results: data models of SQL queries and results of stored procedures, kept in
 * memory up to a size and spilled to the cache directory beyond it.
 */
public interface CacheManagerProvider {

    /**
     * The cached data model of the query on the connection, refreshed when older than
     * {@code refreshTime} milliseconds.
     */
    AbstractDBDataModel get(Connection con, String queryScript, long refreshTime);

    /**
     * The cached results of the stored procedure.
     */
    Object[] getProcedureDataModel(Connection con, String storeProcedure, Object procedureObject, CalculatorProvider cal);

    /**
     * Where cached data goes when it does not fit in memory.
     */
    File getCacheDirectory();

    /**
     * Rows kept in memory before spilling to disk.
     */
    int getMaxMemSize();

    void setMaxMemSize(int value);

    /**
     * Settings of the query result cache.
     */
    CacheConfiguration getDbConfig();

    void setDbConfig(CacheConfiguration dbConfig);

    /**
     * Settings of the template cache.
     */
    CacheConfiguration getCptConfig();

    /**
     * Whether templates are read again on every use instead of being cached.
     */
    boolean isAlwaysReloadTpl();

    void setAlwaysReloadTpl(boolean isAlways);
}
