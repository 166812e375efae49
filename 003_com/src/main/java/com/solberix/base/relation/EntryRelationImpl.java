/*
 * Pairs two RelationModel sides, a primary and an attached one, each holding an entity and its key
 * fields. The list-based constructor builds both models and hands them to the model constructor.
 * Equality and hashing both draw on exactly these two models, so relations with equal sides
 * compare equal and hash alike.
 */
package com.solberix.base.relation;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * A relation from the primary entity's key fields to the attached entity's key fields.
 */
public class EntryRelationImpl implements EntryRelation {

    private static final long serialVersionUID = 1L;

    private final RelationModel primaryRelationModel;
    private final RelationModel attachedRelationModel;

    public EntryRelationImpl(RelationModel primaryRelationModel, RelationModel attachedRelationModel) {
        this.primaryRelationModel = primaryRelationModel;
        this.attachedRelationModel = attachedRelationModel;
    }

    public EntryRelationImpl(List<Field> primaryFields, Entity primaryEntity, List<Field> attachedFields, Entity attachedEntity) {
        // Each side's fields list and entity go into a new RelationModel, primary first, then
        // attached.
        this(new RelationModel(primaryFields, primaryEntity), new RelationModel(attachedFields, attachedEntity));
    }

    @Override
    public RelationModel getPrimaryRelationModel() {
        return primaryRelationModel;
    }

    @Override
    public RelationModel getAttachedRelationModel() {
        return attachedRelationModel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntryRelationImpl
                && AssistUtils.equals(primaryRelationModel, ((EntryRelationImpl) o).primaryRelationModel)
                && AssistUtils.equals(attachedRelationModel, ((EntryRelationImpl) o).attachedRelationModel);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, keeping equal relations at equal
        // hashes.
        return AssistUtils.hashCode(primaryRelationModel, attachedRelationModel);
    }

    @Override
    public String toString() {
        return "EntryRelationImpl{" + "primary=" + primaryRelationModel + ", attached=" + attachedRelationModel + '}';
    }
}
