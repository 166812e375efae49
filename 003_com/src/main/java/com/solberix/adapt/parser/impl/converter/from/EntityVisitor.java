/*
 * Visitor callbacks, one overload per entity type; each receives the builder built so far plus a
 * caller-chosen context of type C and returns the builder the next step should use.
 */
package com.solberix.adapt.parser.impl.converter.from;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.UnionEntity;

public interface EntityVisitor<C> {
	RelationBuilder visit(MultipleEntity table, RelationBuilder builder, C context);
	RelationBuilder visit(Entity table, RelationBuilder builder, C context);
	RelationBuilder visit(JoinEntity table, RelationBuilder builder, C context);
	RelationBuilder visit(UnionEntity table, RelationBuilder builder, C context);
}
