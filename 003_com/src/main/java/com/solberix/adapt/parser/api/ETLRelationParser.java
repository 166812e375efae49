package com.solberix.adapt.parser.api;

import com.lorbenex.polars.api.relation.RelationBuilder;

/**
 * One step of turning a query into a polars relation: adds its part (filter, grouping, select,
 * order, limit, ...) on top of the relation built so far.
 */
public interface ETLRelationParser<C> {

    RelationBuilder parse(RelationBuilder from, C context);
}
