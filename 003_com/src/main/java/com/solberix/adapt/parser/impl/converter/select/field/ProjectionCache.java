/*
 * Records which column alias holds each projection, keyed by the projection with its alias
 * removed, so a repeated projection can reuse an existing column. New entries wait in a pending
 * map until commitProjectionMap moves them into the lookup map. They become visible only after the
 * builder step that follows.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ProjectionCache implements IProjectionCache {

    /**
     * key:projection去掉别名；value:别名
     */
    private final Map<Projection, String> projectionMapAlias = new HashMap<>();

    /**
     * Pending entries from updateProjectMap; lookUpExp does not see them until the next commit.
     */
    private final Map<Projection, String> tmpProjectionMapAlias = new HashMap<>();

    private final ProjectionDropAliasVisitor dropAliasVisitor = new ProjectionDropAliasVisitor();

    /**
     * projection的缓存使用,必须在选列之后调用
     */
    @Override
    public Optional<PolarsExpNode> lookUpExp(RelationBuilder builder, Projection projection) {
        String alias = projectionMapAlias.get(projection.accept(dropAliasVisitor));
        // A hit needs a non-empty alias that is still a top-level column, so an alias dropped by a
        // later project step gives an empty result.
        if (StringUtils.isNotEmpty(alias)
                && builder.getTopNames().contains(alias)) {
            return Optional.of(PolarsExpNode.createRowExp(builder.field(alias), alias));
        }
        return Optional.empty();
    }


    @Override
    public void commitProjectionMap() {
        projectionMapAlias.putAll(tmpProjectionMapAlias);
        tmpProjectionMapAlias.clear();
    }

    @Override
    public void updateProjectMap(Projection projection, String finalAlias) {
        // A later update for an equal projection replaces the pending alias.
        tmpProjectionMapAlias.put(projection.accept(dropAliasVisitor), finalAlias);
    }
}
