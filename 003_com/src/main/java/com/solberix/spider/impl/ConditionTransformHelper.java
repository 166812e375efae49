/*
 * Builds the three helper queries that condition rewriting runs against one entity and a given
 * list of conditions: the average of one projection, a row count per distinct value, and an
 * ordered, limited list of values.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;

import java.util.List;

public class ConditionTransformHelper {
    /**
     * The result has one row and one column, and the caller reads cell (0, 0).
     */
    public static BaseCriteria buildAvgQuery(DisaggregateProjection projection, Entity entity, List<Condition> conditions) {
        return new BaseCriteriaBuilder()
            .addProjection(BaseProjections.avg(projection))
            .setConditions(conditions)
            .setEntity(entity)
            .build();
    }

    /**
     * Column 0 holds the grouped value and column 1 its count, the layout
     * getNLineValueFromDataModel reads.
     */
    public static BaseCriteria buildGroupCountQuery(Projection projection, Entity entity, List<Condition> conditions) {
        return new BaseCriteriaBuilder()
            .addProjection(projection)
            .addProjection(BaseProjections.count())
            .addGroup(BaseRestrictions.groupBy(projection))
            .setConditions(conditions)
            .setEntity(entity)
            .build();
    }

    /**
     * Returns at most limit values sorted by orderType, so with enough rows the last one is the
     * n-th value.
     */
    public static BaseCriteria buildOrderLimitQuery(Projection projection, Entity entity, OrderType orderType, List<Condition> conditions, int limit) {
        return new BaseCriteriaBuilder()
                .addProjection(projection)
                .addOrder(BaseRestrictions.orderBy(projection, orderType))
                .setConditions(conditions)
                .setLimit(BaseRestrictions.limit(limit))
                .setEntity(entity)
                .build();
    }
}
