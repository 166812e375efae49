/*
 * Read-only view of another projection cache. Lookups are delegated, while commits and alias
 * updates do nothing, so work done through it never adds or publishes aliases in the wrapped
 * cache.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.api.criterion.projection.Projection;

import java.util.Optional;

public class ProjectionSearchCache implements IProjectionCache {
    private IProjectionCache projectionCache;

    public ProjectionSearchCache(IProjectionCache projectionCache) {
        this.projectionCache = projectionCache;
    }

    @Override
    public Optional<PolarsExpNode> lookUpExp(RelationBuilder builder, Projection projection) {
        return projectionCache.lookUpExp(builder, projection);
    }

    @Override
    public void commitProjectionMap() {
    }

    @Override
    public void updateProjectMap(Projection projection, String finalAlias) {
    }
}
