package com.solberix.adapt.parser.impl;

import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.relation.N2NJoin;
import com.lorbenex.polars.api.relation.RelationTable;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionCache;
import com.solberix.selector.api.ExecContext;
import com.solberix.selector.translator.helper.IndexCounter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * State shared while one query is turned into a polars relation: where the tables live, which
 * tables and sources were already scanned, generated names, limits and push-down flags.
 * <p>
 * The global part (table space, exec context, data sources, relation tables, name counters,
 * mappings and flags) is shared by {@link #cloneWithGlobalInfo(ParserContext)}; the projection
 * cache, the scanned table names and the relation alias map belong to one level of the query.
 */
public class ParserContext {

    private static final String ALIAS_PREFIX = "_col_";
    private static final String SOURCE_PREFIX = "_source_";

    /**
     * The engine's table space unless a writer sets another.
     */
    private String tableSpace = com.solberix.adapt.utils.Constants.TABLE_SPACE;
    private String cacheSchema;
    private ExecContext execContext = ExecContext.emptyContext();
    private N2NJoin n2nAllow = N2NJoin.ALLOW;
    private long preLimit = Long.MAX_VALUE;
    private long postLimit = Long.MAX_VALUE;
    private boolean pushTableAuth;
    private boolean recordProcedure;
    private boolean dsJoinSource;
    private boolean row2Col;
    private boolean pushFormulaCondition;

    private Map<String, String> dataSourceProperties = new HashMap<>();
    private Map<String, DataSource> dataSources = new HashMap<>();
    private Map<String, RelationTable> relationTables = new HashMap<>();
    private Map<String, String> tableViewMapping = new HashMap<>();
    private Map<String, String> tableSchemaMapping = new HashMap<>();
    private Set<String> sourceViewSet = new HashSet<>();
    private IndexCounter indexCounter = new IndexCounter();
    private IndexCounter aliasCounter = new IndexCounter();
    private SourceNamer sourceNamer = new SourceNamer(new IndexCounter());

    private final ProjectionCache projectionCache = new ProjectionCache();
    private final Set<String> tableNames = new HashSet<>();
    private final Map<String, String> relationFieldAliasNameMap = new HashMap<>();

    public ParserContext() {
    }

    public static ParserContext create() {
        return new ParserContext();
    }

    public static ParserContext create(ExecContext execContext) {
        ParserContext context = new ParserContext();
        if (execContext != null) {
            context.execContext = execContext;
        }
        return context;
    }

    /**
     * A context for a sub-query (a join side, a union member): it shares all global information
     * of the given context and has its own projection cache, table names and alias map.
     */
    public static ParserContext cloneWithGlobalInfo(ParserContext context) {
        ParserContext clone = new ParserContext();
        clone.tableSpace = context.tableSpace;
        clone.cacheSchema = context.cacheSchema;
        clone.execContext = context.execContext;
        clone.n2nAllow = context.n2nAllow;
        clone.preLimit = context.preLimit;
        clone.postLimit = context.postLimit;
        clone.pushTableAuth = context.pushTableAuth;
        clone.recordProcedure = context.recordProcedure;
        clone.dsJoinSource = context.dsJoinSource;
        clone.row2Col = context.row2Col;
        clone.pushFormulaCondition = context.pushFormulaCondition;
        clone.dataSourceProperties = context.dataSourceProperties;
        clone.dataSources = context.dataSources;
        clone.relationTables = context.relationTables;
        clone.tableViewMapping = context.tableViewMapping;
        clone.tableSchemaMapping = context.tableSchemaMapping;
        clone.sourceViewSet = context.sourceViewSet;
        clone.indexCounter = context.indexCounter;
        clone.aliasCounter = context.aliasCounter;
        clone.sourceNamer = context.sourceNamer;
        return clone;
    }

    // ------------------------------------------------------------------ names

    /**
     * The alias itself, or a new generated name when there is none.
     */
    public String nullSafeAlias(String alias) {
        if (alias != null) {
            return alias;
        }
        return ALIAS_PREFIX + aliasCounter.Count();
    }

    /**
     * The name itself when it is not among the used names, otherwise the name with the smallest
     * numeric suffix that is free.
     */
    public String distinctName(String name, Set<String> usedNames) {
        if (!usedNames.contains(name)) {
            return name;
        }
        int i = 1;
        while (usedNames.contains(name + "_" + i)) {
            i++;
        }
        return name + "_" + i;
    }

    public SourceNamer getSourceNamer() {
        return sourceNamer;
    }

    public IndexCounter getIndexCounter() {
        return indexCounter;
    }

    // ------------------------------------------------------------------ tables and sources

    public String getTableSpace() {
        return tableSpace;
    }

    public ParserContext setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
        return this;
    }

    public String getCacheSchema() {
        return cacheSchema;
    }

    public ParserContext setCacheSchema(String cacheSchema) {
        this.cacheSchema = cacheSchema;
        return this;
    }

    public void addRelationTable(String tableName, RelationTable relationTable) {
        relationTables.put(tableName, relationTable);
    }

    public RelationTable findRelationTable(String tableName) {
        return relationTables.get(tableName);
    }

    public void addDataSource(String tableName, DataSource dataSource) {
        dataSources.put(tableName, dataSource);
    }

    /**
     * A registered data source, else a table source over a registered relation table, else null.
     */
    public DataSource findDataSource(String tableName) {
        DataSource dataSource = dataSources.get(tableName);
        if (dataSource != null) {
            return dataSource;
        }
        RelationTable relationTable = relationTables.get(tableName);
        return relationTable == null ? null : new TableDataSource(relationTable);
    }

    public boolean containsTableName(String tableName) {
        return tableNames.contains(tableName);
    }

    public void addTableName(String tableName) {
        tableNames.add(tableName);
    }

    public Map<String, String> getTableViewMapping() {
        return tableViewMapping;
    }

    public ParserContext setTableViewMapping(Map<String, String> tableViewMapping) {
        this.tableViewMapping = tableViewMapping == null ? new HashMap<>() : tableViewMapping;
        return this;
    }

    public Map<String, String> getTableSchemaMapping() {
        return tableSchemaMapping;
    }

    public ParserContext setTableSchemaMapping(Map<String, String> tableSchemaMapping) {
        this.tableSchemaMapping = tableSchemaMapping == null ? new HashMap<>() : tableSchemaMapping;
        return this;
    }

    public Set<String> getSourceViewSet() {
        return sourceViewSet;
    }

    public ParserContext setSourceViewSet(Set<String> sourceViewSet) {
        this.sourceViewSet = sourceViewSet == null ? new HashSet<>() : sourceViewSet;
        return this;
    }

    // ------------------------------------------------------------------ projections and aliases

    public ProjectionCache getProjectionCache() {
        return projectionCache;
    }

    public Map<String, String> getRelationFieldAliasNameMap() {
        return relationFieldAliasNameMap;
    }

    public void addRelationFiledAliasName(String fieldAlias, String fieldName) {
        relationFieldAliasNameMap.put(fieldAlias, fieldName);
    }

    // ------------------------------------------------------------------ execution

    public ExecContext getExecContext() {
        return execContext;
    }

    public ParserContext setExecContext(ExecContext execContext) {
        this.execContext = execContext == null ? ExecContext.emptyContext() : execContext;
        return this;
    }

    public boolean hasDirectToSpiderStep() {
        return execContext.hasDirectToSpiderStep();
    }

    public N2NJoin getN2nAllow() {
        return n2nAllow;
    }

    public ParserContext setN2nAllow(N2NJoin n2nAllow) {
        this.n2nAllow = n2nAllow;
        return this;
    }

    public long getPreLimit() {
        return preLimit;
    }

    public ParserContext setPreLimit(long preLimit) {
        this.preLimit = preLimit;
        return this;
    }

    public long getPostLimit() {
        return postLimit;
    }

    public ParserContext setPostLimit(long postLimit) {
        this.postLimit = postLimit;
        return this;
    }

    // ------------------------------------------------------------------ data source properties

    /**
     * Properties handed to the data sources that this query scans.
     */
    public Map<String, String> getDataSourceProperties() {
        return dataSourceProperties;
    }

    /**
     * Pushes an authority property (such as a row filter or a limit) down to the data sources.
     */
    public void putAuthProperties(String key, String value) {
        dataSourceProperties.put(key, value);
    }

    public void removeAuthProperties(String key) {
        dataSourceProperties.remove(key);
    }

    public boolean isPushTableAuth() {
        return pushTableAuth;
    }

    public ParserContext setPushTableAuth(boolean pushTableAuth) {
        this.pushTableAuth = pushTableAuth;
        return this;
    }

    // ------------------------------------------------------------------ flags

    public boolean isRecordProcedure() {
        return recordProcedure;
    }

    public ParserContext setRecordProcedure(boolean recordProcedure) {
        this.recordProcedure = recordProcedure;
        return this;
    }

    public boolean isDsJoinSource() {
        return dsJoinSource;
    }

    public ParserContext setDsJoinSource(boolean dsJoinSource) {
        this.dsJoinSource = dsJoinSource;
        return this;
    }

    public boolean isRow2Col() {
        return row2Col;
    }

    public ParserContext setRow2Col(boolean row2Col) {
        this.row2Col = row2Col;
        return this;
    }

    public boolean isPushFormulaCondition() {
        return pushFormulaCondition;
    }

    public ParserContext setPushFormulaCondition(boolean pushFormulaCondition) {
        this.pushFormulaCondition = pushFormulaCondition;
        return this;
    }

    /**
     * Hands out new source names, so the same data scanned twice gets two names.
     */
    public static class SourceNamer {

        private final IndexCounter counter;

        SourceNamer(IndexCounter counter) {
            this.counter = counter;
        }

        public String name() {
            return SOURCE_PREFIX + counter.Count();
        }
    }
}
