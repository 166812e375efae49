/*
 * Extends the key-field relation with a join type; equality needs the inherited models to match
 * and the join types to match as well.
 */
package com.solberix.base.relation;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * A join of two entities on key fields.
 */
public class JoinEntityRelationImpl extends EntryRelationImpl implements JoinEntityRelation {

    private static final long serialVersionUID = 1L;

    private final JoinType joinType;

    public JoinEntityRelationImpl(List<Field> primaryFields, Entity primaryEntity, List<Field> attachedFields, Entity attachedEntity, JoinType joinType) {
        super(primaryFields, primaryEntity, attachedFields, attachedEntity);
        this.joinType = joinType;
    }

    @Override
    public JoinType getJoinType() {
        return joinType;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals checks the two RelationModel sides, and the join type is compared only
        // after they match.
        return o instanceof JoinEntityRelationImpl && super.equals(o)
                && AssistUtils.equals(joinType, ((JoinEntityRelationImpl) o).joinType);
    }

    @Override
    public int hashCode() {
        // Folds the parent's hash of both models together with joinType.
        return AssistUtils.hashCode(super.hashCode(), joinType);
    }
}
