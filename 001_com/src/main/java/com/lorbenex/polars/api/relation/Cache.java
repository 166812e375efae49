/*
 * Wraps a single input with a cache schema name, a cache name and a ttl value, and keeps the
 * input's column names unchanged. The names are copied from the input once at construction, so
 * this node's columns reflect the input as it stood then. replaceInput builds a fresh node, which
 * recomputes them for the new input, and accept dispatches to visitCache.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Cache.
 *
 * 
 */
public class Cache extends SingleRelation {

    protected final String cacheSchemaName;
    protected final String cacheName;

    /**
     * Kept as a plain long and compared numerically in equals; the code gives it no unit or range.
     */
    protected final long ttl;

    private final List<String> colNames;


    Cache(RelationNode input, String cacheSchemaName, String cacheName, long ttl) {
        super(input);
        this.cacheName = cacheName;
        this.cacheSchemaName = cacheSchemaName;
        this.colNames = ImmutableList.copyOf(input.getColNames());
        this.ttl = ttl;
    }


    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        return new Cache(newInput.get(0), cacheSchemaName, cacheName, ttl);
    }


    public long getTtl() {
        return ttl;
    }

    public String getCacheName() {
        return cacheName;
    }


    public String getCacheSchemaName() {
        return cacheSchemaName;
    }


    @Override
    public List<String> getColNames() {
        return colNames;
    }


    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        // Prints the name, schema and ttl after whatever the superclass writes.
        return super.explainTerms(pw, context).item("name", cacheName).item("schema", cacheSchemaName).item("ttl", ttl);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Cache cache = (Cache) o;
        // Equality needs the superclass check plus an equal ttl, both names equal and the same
        // column list.
        return ttl == cache.ttl && Objects.equals(cacheSchemaName, cache.cacheSchemaName) && Objects.equals(cacheName, cache.cacheName) && Objects.equals(colNames, cache.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), cacheSchemaName, cacheName, ttl, colNames);
    }


    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitCache(this, context);
    }

}
