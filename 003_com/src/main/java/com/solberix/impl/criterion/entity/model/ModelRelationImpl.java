/*
 * Wraps an EntryRelation and adds a relation type and a direction. The primary and attached
 * relation models are read from the wrapped relation, not stored here.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.base.relation.EntryRelation;
import com.solberix.base.relation.RelationModel;
import com.fr.stable.AssistUtils;

public class ModelRelationImpl implements ModelRelation {

    private final EntryRelation relation;

    private final ModelRelationType relationType;

    private final ModelRelationDirection direction;

    public ModelRelationImpl(EntryRelation relation, ModelRelationType relationType) {
        // When no direction is given, the relation defaults to TWO_WAY.
        this(relation, relationType, ModelRelationDirection.TWO_WAY);
    }

    public ModelRelationImpl(EntryRelation relation, ModelRelationType relationType, ModelRelationDirection direction) {
        this.relation = relation;
        this.relationType = relationType;
        this.direction = direction;
    }

    /**
     * Exposes the wrapped relation that the two relation-model getters below delegate to.
     */
    public EntryRelation getRelation() {
        return relation;
    }

    @Override
    public ModelRelationType getRelationType() {
        return relationType;
    }

    @Override
    public ModelRelationDirection getRelationDirection() {
        return direction;
    }

    @Override
    public RelationModel getPrimaryRelationModel() {
        // Delegates to the wrapped relation, so a null relation passed to the constructor fails
        // here with NullPointerException.
        return relation.getPrimaryRelationModel();
    }

    @Override
    public RelationModel getAttachedRelationModel() {
        return relation.getAttachedRelationModel();
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal only when relation, type and direction all match, so the same
        // relation with another direction counts as a different ModelRelation.
        return o instanceof ModelRelationImpl &&
                AssistUtils.equals(relation, ((ModelRelationImpl) o).relation) &&
                AssistUtils.equals(relationType, ((ModelRelationImpl) o).relationType) &&
                AssistUtils.equals(direction, ((ModelRelationImpl) o).direction);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                relation,
                relationType,
                direction
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
