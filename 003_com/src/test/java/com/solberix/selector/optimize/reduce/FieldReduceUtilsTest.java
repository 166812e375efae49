/*
 * Builds two query trees over table t. Each scans t, selects a and b, applies either a not-null
 * filter on a or a limit, and sorts on a. The test checks that FieldReduceUtils.reduce still keeps
 * both columns in the select under the filter or the limit.
 */
package com.solberix.selector.optimize.reduce;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.entity.EntityImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.SingleInput;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Query translation, column pruning: a sort passes its consumer's needs through a filter or a
 * limit below it, so the projection under them keeps the columns the consumer reads.
 */
class FieldReduceUtilsTest {

    @Test
    void sortKeepsConsumerColumnsBelowFilterAndLimit() {
        EntityImpl table = new EntityImpl("t", new Field[]{new SimpleField("a", Type.Int), new SimpleField("b", Type.Int)});
        // The sort is the root, and the test expects both a and b to survive under it, not just a,
        // which is the only column the sort and the filter read.
        List<Projection> both = Arrays.asList(new FieldProjection("a", Type.Int), new FieldProjection("b", Type.Int));
        List<Order> byA = Collections.singletonList(BaseRestrictions.orderBy(new FieldProjection("a", Type.Int)));
        QueryNode filtered = new QueryNodeBuilders().scan(table).select(both)
                .filter(Collections.singletonList(new NotNullCondition(new FieldProjection("a", Type.Int)))).sort(byA).build();
        // limit(0, 10) reads no column, so the columns the select keeps can only come from what
        // the sort passes down through it.
        QueryNode limited = new QueryNodeBuilders().scan(table).select(both).limit(0, 10).sort(byA).build();

        for (QueryNode root : Arrays.asList(filtered, limited)) {
            // The casts follow the tree shape: the root is the sort, its input is the filter or
            // the limit, and that node's input is the select.
            SingleInput below = (SingleInput) ((QuerySort) FieldReduceUtils.reduce(root)).getInput();
            // The projection list must equal the original both list, in the same order.
            assertEquals(both, ((QueryProject) below.getInput()).getProjections());
        }
    }
}
