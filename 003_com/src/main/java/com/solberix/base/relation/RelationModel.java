/*
 * Holds one side of a relation, an entity plus the list of its key fields, with equality, hashing
 * and text built from both.
 */
package com.solberix.base.relation;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One side of a relation: the entity and its key fields.
 */
public class RelationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Field> fields;
    private final Entity entity;

    public RelationModel(List<Field> fields, Entity entity) {
        // The list is stored as given, not copied, so a caller that later changes it also changes
        // this model's equals and hashCode results.
        this.fields = fields;
        this.entity = entity;
    }

    public List<Field> getFields() {
        return fields;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationModel
                && AssistUtils.equals(fields, ((RelationModel) o).fields)
                && AssistUtils.equals(entity, ((RelationModel) o).entity);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(fields, entity);
    }

    @Override
    public String toString() {
        return "RelationModel{" + "fields=" + fields + ", entity=" + entity + '}';
    }
}
