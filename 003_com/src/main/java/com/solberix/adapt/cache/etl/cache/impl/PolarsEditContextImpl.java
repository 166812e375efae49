/*
 * Holds what the cache nodes of one edit read: the table names, the strategy and cache types, the
 * analysis strategy, two limits, the session and the subject context. The constructor fixes the
 * names and types, while setters can change the rest at any time. Nodes call getStrategy and
 * getSubjectContext on each use, so a replacement becomes visible to them.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.PolarsAnalysisStrategy;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsEtlEditSession;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.CacheStrategyType;

/**
 * The state of one edit request on an analysis table. The analysis strategy is built from this
 * context when it is created; limits and flags are set afterwards.
 */
public class PolarsEditContextImpl implements PolarsEditContext {
    private final String tableName;
    private final String tableTransferName;
    private final CacheStrategyType cacheStrategyType;
    private final CacheType cacheType;
    private PolarsAnalysisStrategy strategy;
    /**
     * Both limits stay -1 until a setter is called.
     */
    private int preLimit = -1;
    private int postLimit = -1;
    private boolean inheritPermissionAndRelation;
    /**
     * Null until setSessionCache is called.
     */
    private PolarsEtlEditSession sessionCache;
    private SubjectContext subjectContext;

    public PolarsEditContextImpl(String tableName, String tableTransferName, CacheStrategyType cacheStrategyType, CacheType cacheType) {
        this.tableName = tableName;
        this.tableTransferName = tableTransferName;
        this.cacheStrategyType = cacheStrategyType;
        this.cacheType = cacheType;
        // Set before the strategy is built, because the strategy receives this object and may read
        // the subject context, table name and types from it.
        this.subjectContext = SubjectContext.other();
        // Passes this from inside the constructor, so anything the strategy reads during its own
        // construction sees the default limits, flag and session.
        this.strategy = new PolarsEtlAnalysisStrategy(this);
    }

    @Override
    public PolarsAnalysisStrategy getStrategy() {
        return strategy;
    }

    @Override
    public void setStrategy(PolarsAnalysisStrategy strategy) {
        // Replaces the strategy built in the constructor; keys that nodes have already computed
        // stay as they are, and later calls to getStrategy see the new strategy.
        this.strategy = strategy;
    }

    @Override
    public int getPreLimit() {
        return preLimit;
    }

    @Override
    public void setPreLimit(int preLimit) {
        this.preLimit = preLimit;
    }

    @Override
    public int getPostLimit() {
        return postLimit;
    }

    @Override
    public void setPostLimit(int postLimit) {
        this.postLimit = postLimit;
    }

    @Override
    public boolean isInheritPermissionAndRelation() {
        return inheritPermissionAndRelation;
    }

    @Override
    public void setInheritPermissionAndRelation(boolean isInheritPermissionAndRelation) {
        this.inheritPermissionAndRelation = isInheritPermissionAndRelation;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getTableTransferName() {
        return tableTransferName;
    }

    @Override
    public PolarsEtlEditSession getSessionCache() {
        return sessionCache;
    }

    @Override
    public void setSessionCache(PolarsEtlEditSession sessionCache) {
        this.sessionCache = sessionCache;
    }

    @Override
    public CacheStrategyType cacheStrategyType() {
        return cacheStrategyType;
    }

    @Override
    public CacheType cacheType() {
        return cacheType;
    }

    @Override
    public SubjectContext getSubjectContext() {
        return subjectContext;
    }

    @Override
    public void setSubjectContext(SubjectContext subjectContext) {
        // Nodes read this each time they convert operators, so a change affects operator lists
        // built afterwards.
        this.subjectContext = subjectContext;
    }
}
