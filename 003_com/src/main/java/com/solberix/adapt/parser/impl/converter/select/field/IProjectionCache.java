/*
 * Contract for the cache that the ExpConverter factories hand to SimpleExpConverter, keyed by
 * Projection; a lookup may come back as an empty Optional.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.api.criterion.projection.Projection;

import java.util.Optional;

public interface IProjectionCache {

    Optional<PolarsExpNode> lookUpExp(RelationBuilder builder, Projection projection);

    void commitProjectionMap();

    void updateProjectMap(Projection projection, String instruction);

}
