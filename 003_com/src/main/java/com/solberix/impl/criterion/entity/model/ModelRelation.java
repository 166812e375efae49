/*
 * Extends an entry relation with a cardinality type and a direction.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.base.relation.EntryRelation;

public interface ModelRelation extends EntryRelation {

    ModelRelationType getRelationType();

    ModelRelationDirection getRelationDirection();
}
