/*
 * Builds a grouped sum with a having filter and a limit and hands it to ModelCriteriaAggHandler.
 * It then checks where the limit ends up in the two criteria the handler produces. The test first
 * takes the inner criteria from getInnerBaseCriteria, then feeds it to buildBaseCriteria to get
 * the outer criteria.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.limit.LimitImpl;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A criteria with a having clause is split into an inner aggregation and an outer filter.
 */
class ModelCriteriaAggHandlerTest {

    @Test
    void limitAppliesAfterTheHavingFilter() {
        // name serves both as a projection and as the group key, and total serves both as a
        // projection and inside the having condition.
        FieldProjection name = BaseProjections.field("name", Type.String, "name");
        AggregateBasicFunctionProjection total = BaseProjections.sum(BaseProjections.field("sal", Type.Double), "total");
        // The limit is compared only by equality below, so the test does not depend on what its
        // two numbers mean.
        Limit limit = new LimitImpl(10, 0);
        BaseCriteria criteria = new BaseCriteriaBuilder()
                .setEntity(new EntityImpl("t", new Field[]{new SimpleField("name", Type.String), new SimpleField("sal", Type.Double)}))
                .setProjections(Arrays.<Projection>asList(name, total))
                .setGroups(Collections.<Group>singletonList(new GroupImpl(name)))
                .setHavingConditions(Collections.<Condition>singletonList(BaseRestrictions.gt(total, 100)))
                .setLimit(limit)
                .build();

        ModelCriteriaAggHandler handler = new ModelCriteriaAggHandler(criteria);

        // The inner aggregation must carry no limit, because cutting rows before the having filter
        // would drop groups that pass it. For example, a limit of 10 applied before filtering on
        // total > 100 could keep ten groups, none of which pass.
        assertNull(handler.getInnerBaseCriteria().getLimit());
        // The outer criteria, built around the inner one, must carry this very limit object.
        assertEquals(limit, handler.buildBaseCriteria(handler.getInnerBaseCriteria()).getLimit());
    }
}
