package com.solberix.spider.etl.job.common;

import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What an ETL's SQL reads: each stored table with its schema, and the stream sources. The view
 * of a table in the SQL carries the table's own name. buildDescription fixes the mappings handed
 * to the engine.
 */
public class EtlDescription {

    private String sql;
    private Predicate<String> hasDropRowFun = name -> false;
    private Predicate<DSJoinEntity> joinCacheValid = entity -> false;

    private final Map<String, String> tableSchemas = new LinkedHashMap<>();
    private final Set<String> sources = new LinkedHashSet<>();

    private Map<String, String> tableNameMapping = Collections.emptyMap();
    private Map<String, String> tableSchemaMapping = Collections.emptyMap();
    private Set<String> sourceViewSet = Collections.emptySet();

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Tells for a table name whether the table has rows marked as dropped.
     */
    public void setHasDropRowFun(Predicate<String> hasDropRowFun) {
        this.hasDropRowFun = hasDropRowFun;
    }

    /**
     * Tells for a join whether its stored join cache is up to date.
     */
    public void setJoinCacheValid(Predicate<DSJoinEntity> joinCacheValid) {
        this.joinCacheValid = joinCacheValid;
    }

    public boolean isJoinCacheValid(DSJoinEntity entity) {
        return joinCacheValid.test(entity);
    }

    /**
     * Records a stored table the SQL reads.
     */
    public synchronized void addTable(String tableName, String tableSchema) {
        tableSchemas.putIfAbsent(tableName, tableSchema);
    }

    /**
     * Records a stream source the SQL reads; it is not a stored table.
     */
    public synchronized void addSource(String sourceName) {
        sources.add(sourceName);
    }

    public synchronized void buildDescription() {
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, String> schemas = new LinkedHashMap<>();
        tableSchemas.forEach((name, schema) -> {
            names.put(name, name);
            if (schema != null) {
                schemas.put(name, schema);
            }
        });
        sources.forEach(name -> names.put(name, name));
        tableNameMapping = names;
        tableSchemaMapping = schemas;
        sourceViewSet = new LinkedHashSet<>(sources);
    }

    /**
     * Table name to the name of its view in the SQL.
     */
    public Map<String, String> getTableNameMapping() {
        return tableNameMapping;
    }

    public Map<String, String> getTableSchemaMapping() {
        return tableSchemaMapping;
    }

    /**
     * Views that stand for stream sources rather than stored tables.
     */
    public Set<String> getSourceViewSet() {
        return sourceViewSet;
    }
}
