/*
 * Turns query conditions into other condition forms by visiting them. handleCondition maps each of
 * a criteria's conditions through one ConditionConverter bound to a schema, keeping their order.
 * transformConditionForMultiple walks an API condition tree with a visitor that holds a
 * multi-table entity and a join entity. The visitor rebuilds combined conditions from their
 * rebuilt children and recreates each leaf through BaseRestrictions with the same operands, but
 * with its projection rewritten by ProjectionHelper for those two entities. Dispatch happens in
 * two steps: first between combined and single conditions, then to the concrete leaf kind.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.handler.helper.ConditionConverter;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class ConditionHelper {

    public static List<Condition> handleCondition(BaseCriteria criteria, Schema schema) {
        // An empty condition list gives null, not an empty list, so callers must check for null
        // before iterating.
        if (CollectionUtils.isEmpty(criteria.getConditions())) {
            return null;
        }
        // One converter serves the whole list, so every condition is converted against the same
        // schema.
        ConditionConverter conditionConverter = new ConditionConverter(schema);
        return criteria.getConditions().stream().map(c -> c.accept(conditionConverter)).collect(Collectors.toList());
    }

    /** 将条件中的字段投影转换为多表实体下的投影 **/
    public static com.solberix.api.criterion.condition.Condition transformConditionForMultiple(MultipleEntity multipleEntity, JoinEntity joinEntity, com.solberix.api.criterion.condition.Condition condition) {
        // Each call builds a new visitor that carries the two entities, so nothing is kept between
        // calls.
        return condition.accept(new ConditionForMultiple(multipleEntity, joinEntity));
    }

    /**
     * Implements all three visitor interfaces so that one instance can follow a condition from the
     * combined level down to its concrete kind while keeping the same two entities.
     */
    private static class ConditionForMultiple implements ConditionVisitor<com.solberix.api.criterion.condition.Condition>,
            SingleConditionVisitor<com.solberix.api.criterion.condition.Condition>,
            FieldConditionVisitor<com.solberix.api.criterion.condition.Condition> {
        private MultipleEntity multipleEntity;
        private JoinEntity joinEntity;

        ConditionForMultiple(MultipleEntity multipleEntity, JoinEntity joinEntity) {
            this.multipleEntity = multipleEntity;
            this.joinEntity = joinEntity;
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(CombinedCondition condition) {
            // Children are rewritten recursively with this same visitor, so nested groups of any
            // depth are rebuilt bottom-up in their original order.
            List<com.solberix.api.criterion.condition.Condition> conditions = condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toList());
            // The and/or flag is carried over; only the leaves change.
            return condition.isAnd() ? CombinedCondition.and(conditions) : CombinedCondition.or(conditions);
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(SingleCondition condition) {
            // Casting this to SingleConditionVisitor sends the condition on to the visit method
            // for its concrete kind.
            return condition.accept((SingleConditionVisitor<com.solberix.api.criterion.condition.Condition>) this);
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(NullCondition condition) {
            // Each leaf visit below follows this pattern: only the projection is transformed, and
            // the remaining operands (values, comparator, bounds, n, top flag) go unchanged to the
            // matching BaseRestrictions factory.
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.isNull(projection);
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(NotNullCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.isNotNull(projection);
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(InCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.in(projection, condition.getValues());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(NotInCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.notIn(projection, condition.getValues());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(CompareCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.compare(projection, condition.getComparator(), condition.getValue());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(CompareAvgCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            // Unlike a plain compare, no value is passed here; only the projection and the
            // comparator are kept.
            return BaseRestrictions.compareAvg(projection, condition.getComparator());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(BetweenCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.between(projection, condition.getMinValue(), condition.getMaxValue());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(NotBetweenCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.notBetween(projection, condition.getMinValue(), condition.getMaxValue());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(TrueCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.isTrue(projection);
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(FalseCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            return BaseRestrictions.isFalse(projection);
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(TopBottomNCondition condition) {
            Projection projection = getProjection(condition.getProjection());
            // n and the top flag are carried over, so a top-N condition stays top-N with the same
            // count after the projection is rewritten.
            return BaseRestrictions.topOrBottomN(projection, condition.getN(), condition.isTop());
        }

        @Override
        public com.solberix.api.criterion.condition.Condition visit(FieldCondition condition) {
            // Field conditions go one level further through the FieldConditionVisitor view of this
            // same visitor, so the two entities stay in use.
            return condition.accept((FieldConditionVisitor<com.solberix.api.criterion.condition.Condition>) this);
        }

        /**
         * The one place where a leaf's projection is rewritten, always with the entities given to
         * the constructor.
         */
        private Projection getProjection(Projection projection) {
            return ProjectionHelper.transformProjectionForMultiple(multipleEntity, joinEntity, projection);
        }
    }

}
