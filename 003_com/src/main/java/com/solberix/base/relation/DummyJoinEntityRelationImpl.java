/*
 * Pairs an entry relation with a join type; the entry relation is either given directly or built
 * from fields and entities. The primary and attached relation models are read through the wrapped
 * entry relation, and the join type is stored beside it. Equality and hash cover both parts, so
 * two instances match only when their entry relations and join types both agree.
 */
package com.solberix.base.relation;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DummyJoinEntityRelationImpl implements JoinEntityRelation {
    private EntryRelation entryRelation;
    private JoinType joinType;

    public DummyJoinEntityRelationImpl(EntryRelation entryRelation, JoinType joinType) {
        this.entryRelation = entryRelation;
        this.joinType = joinType;
    }

    /**
     * Builds an EntryRelationImpl from the primary fields and entity and the attached fields and
     * entity, then keeps it as the wrapped relation.
     */
    public DummyJoinEntityRelationImpl(List<Field> primaryFields, Entity primaryEntity, List<Field> attachedFields, Entity attachedEntity, JoinType joinType) {
        this.entryRelation = new EntryRelationImpl(primaryFields, primaryEntity, attachedFields, attachedEntity);
        this.joinType = joinType;
    }

    @Override
    public RelationModel getPrimaryRelationModel() {
        return entryRelation.getPrimaryRelationModel();
    }

    @Override
    public RelationModel getAttachedRelationModel() {
        return entryRelation.getAttachedRelationModel();
    }

    @Override
    public JoinType getJoinType() {
        return joinType;
    }

    @Override
    public boolean equals(Object o) {
        // The wrapped relations are compared through their own equals, so two instances built from
        // the same fields are equal only if that equals says so.
        return o instanceof DummyJoinEntityRelationImpl
                && AssistUtils.equals(this.entryRelation, ((DummyJoinEntityRelationImpl) o).entryRelation)
                && AssistUtils.equals(this.joinType, ((DummyJoinEntityRelationImpl) o).joinType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.entryRelation, this.joinType);
    }

    @Override
    public String toString() {
        // Leaves the string form to AssistUtils, which is given the whole object.
        return AssistUtils.toString(this);
    }


}
