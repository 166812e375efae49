/*
 * Maps projections to the column aliases that hold them while period measures are converted.
 * Lookups try the wrapped cache first, then the aliases committed here, but only while the alias
 * is a top-level column of the builder. New aliases are staged by updateProjectMap and become
 * visible only after commitProjectionMap. Keys have aliases dropped, so aliased and plain forms
 * share one entry.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.IProjectionCache;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PeriodProjectionCache implements IProjectionCache {
    private final Map<Projection, String> projectionMapAlias = new HashMap<>();
    private final Map<Projection, String> tmpProjectionMapAlias = new HashMap<>();
    private final ProjectionDropAliasVisitor dropAliasVisitor = new ProjectionDropAliasVisitor();
    private IProjectionCache searchCache;

    PeriodProjectionCache(IProjectionCache searchCache) {
        this.searchCache = searchCache;
    }

    @Override
    public Optional<PolarsExpNode> lookUpExp(RelationBuilder builder, Projection projection) {
        Projection proWithoutAlias = projection.accept(dropAliasVisitor);
        // The wrapped cache receives the projection with its alias still on.
        Optional<PolarsExpNode> polarsExpNode = searchCache.lookUpExp(builder, projection);
        if (polarsExpNode.isPresent()) {
            return polarsExpNode;
        }
        String alias = projectionMapAlias.get(proWithoutAlias);
        // Aliases from layers that are no longer on top are not returned.
        if (StringUtils.isNotEmpty(alias) && builder.getTopNames().contains(alias)) {
            return Optional.of(PolarsExpNode.createRowExp(builder.field(alias), alias));
        }
        return Optional.empty();
    }

    @Override
    public void commitProjectionMap() {
        // Committed entries are overwritten by any staged alias for the same key.
        projectionMapAlias.putAll(tmpProjectionMapAlias);
        tmpProjectionMapAlias.clear();
    }

    @Override
    public void updateProjectMap(Projection projection, String finalAlias) {
        Projection accept = projection.accept(dropAliasVisitor);
        // Until the next commit, the first alias staged for a projection wins.
        if (!tmpProjectionMapAlias.containsKey(accept)) {
            tmpProjectionMapAlias.put(accept, finalAlias);
        }
    }
}
