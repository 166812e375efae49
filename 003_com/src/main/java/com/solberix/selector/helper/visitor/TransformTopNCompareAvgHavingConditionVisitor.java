/*
 * Rewrites top/bottom-N and compare-to-average conditions into having conditions that compare a
 * dimension's projection against scalar subqueries over the same source entity. The callback
 * inherited from HavingConditionVisitor maps each condition's dimension to its projection, and
 * each subquery gets its table name from WindowAliasGenerator. Top-N uses the smallest of the N
 * largest values as its threshold, and bottom-N uses the largest of the N smallest.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.translator.window.WindowAliasGenerator;
import com.fr.third.guava.collect.ImmutableList;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.function.Function;

public class TransformTopNCompareAvgHavingConditionVisitor extends HavingConditionVisitor {
    /**
     * Source that every subquery built here reads from; set once in the constructor.
     */
    private Entity entity;

    public TransformTopNCompareAvgHavingConditionVisitor(Function<Dimension, Projection> callback, Entity entity) {
        super(callback);
        this.entity = entity;
    }

    @Override
    public Condition visit(final CompareAvgCondition condition) {
        Projection projection = callback.apply(condition.getDimension());
        // Subquery that averages the projection over the whole entity; the cast throws
        // ClassCastException unless the callback returned a DisaggregateProjection.
        Entity subTable = new BaseCriteriaBuilder()
                .addProjection(BaseProjections.avg((DisaggregateProjection) projection))
                .setEntity(entity)
                .setTableName(WindowAliasGenerator.generate())
                .build();
        return BaseRestrictions.compareSubQuery(projection, ConditionHelper.toBaseComparator(condition.getComparator()), subTable);
    }

    @Override
    public Condition visit(final TopBottomNCondition condition) {
        Projection projection = callback.apply(condition.getDimension());
        Type type = projection.getType();
        // Example for top with N=2 and values 9, 7, 7, 3: the inner query yields 9 and 7, the
        // outer min gives 7, and the check value >= 7 keeps 9, 7 and 7, so ties at the threshold
        // all pass.
        if (condition.isTop()) {
            // Computed before anything is built, so a type that getMin does not handle makes top-N
            // throw, while bottom-N never calls getMin.
            Object min = getMin(type);
            // null 值替换为该类型的最小值
            Function<DisaggregateProjection, DisaggregateProjection> nvlBuilder = p ->
                    BaseProjections.caseWhen(ImmutableList.of(new Pair<>(BaseRestrictions.isNull(p), BaseProjections.constant(min, type)),
                            new Pair<>(null, p)), type, p.getName());
            // Inner query holds the N largest values, aliased minVal and sorted descending; getN
            // is boxed as Long and narrowed with intValue, so counts beyond int range wrap.
            Entity inner = new BaseCriteriaBuilder()
                    .addProjection(BaseProjections.applyAlias(projection, "minVal"))
                    .addOrder(BaseRestrictions.orderBy(projection, OrderType.DESC))
                    .setLimit(BaseRestrictions.limit(Long.valueOf(condition.getN()).intValue()))
                    .setEntity(entity)
                    .setTableName(WindowAliasGenerator.generate()).build();
            // Outer query reduces those N rows to their minimum, after nulls in minVal are mapped
            // to the type minimum.
            Entity subTable = new BaseCriteriaBuilder()
                    .addProjection(BaseProjections.min(nvlBuilder.apply(BaseProjections.field("minVal", type))))
                    .setEntity(inner)
                    .setTableName(WindowAliasGenerator.generate())
                    .build();
            // The compared projection is mapped the same way, so a null value is compared as the
            // type minimum against the threshold.
            return BaseRestrictions.geSubQuery(nvlBuilder.apply((DisaggregateProjection) projection), subTable);
        } else {
            // Bottom mirrors top with ascending order, limit N and then the maximum: values 1, 4,
            // 4, 8 with N=2 give a threshold of 4 and keep 1, 4 and 4.
            Entity inner = new BaseCriteriaBuilder()
                    .addProjection(BaseProjections.applyAlias(projection, "maxVal"))
                    .addOrder(BaseRestrictions.orderBy(projection, OrderType.ASC))
                    .setLimit(BaseRestrictions.limit(Long.valueOf(condition.getN()).intValue()))
                    .setEntity(entity)
                    .setTableName(WindowAliasGenerator.generate()).build();
            Entity subTable = new BaseCriteriaBuilder()
                    .addProjection(BaseProjections.max(BaseProjections.field("maxVal", type)))
                    .setEntity(inner)
                    .setTableName(WindowAliasGenerator.generate())
                    .build();
            // Nulls are not replaced here; the isNull branch keeps rows with a null value in every
            // bottom-N result.
            return BaseRestrictions.or(BaseRestrictions.leSubQuery(projection, subTable), BaseRestrictions.isNull(projection));
        }
    }

    /**
     * Lowest value per type, used as the null replacement; the deprecated Date and Timestamp
     * constructors take the year as an offset from 1900, so -1899 gives January 1 of year 1. Any
     * other type throws UnsupportedOperationException.
     */
    private Object getMin(Type type) {
        switch (type) {
            case Int:
                return Integer.MIN_VALUE;
            case Long:
                return Long.MIN_VALUE;
            case Double:
                return -Double.MAX_VALUE;
            case Float:
                return -Float.MAX_VALUE;
            case Date:
                return new Date(-1899, 0, 1);
            case Timestamp:
            case Time:
                return new Timestamp(-1899, 0, 1, 0, 0, 0, 0);
            default:
                throw new UnsupportedOperationException();
        }
    }
}
