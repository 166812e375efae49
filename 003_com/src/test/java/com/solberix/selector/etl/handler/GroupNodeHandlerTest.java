/*
 * Checks a group operator whose only group is the year of a date and whose sum asks for a
 * year-over-year value at year level. Run through GroupNodeHandler, such an operator must yield a
 * step that throws UnsupportedOperationException. A dynamic proxy stands in for QueryFrame. It
 * records the first two arguments of groupBy, returns null for getDialect and returns itself for
 * every other call, so chained calls keep working. The test applies the recorded first function to
 * a schema to get the groups, then applies the second function to the schema and those groups.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.operator.ETLGroupOperator;
import com.solberix.impl.operator.group.GroupColumnBean;
import com.solberix.impl.operator.group.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryBean;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.flow.schema.SimpleETLSchema;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class GroupNodeHandlerTest {

    @Test
    @SuppressWarnings("unchecked")
    void yearOverYearOnAYearAloneIsUnsupported() {
        // The group is YEAR_OF_DATE over field d, aliased y, so the grouping keeps only the year.
        Group year = new GroupImpl(new DisaggregateBasicFunctionProjection(BasicDisaggregateFunction.YEAR_OF_DATE,
                BaseProjections.field("d", Type.Date), Type.Date, "y"));
        // The sum over v asks for a year-over-year value at YEAR level, the same level as the
        // group.
        SummaryBean sum = SummaryBean.createWithYoyValue(BaseProjections.sum(BaseProjections.field("v", Type.Double), "s"), PeriodTimeLevel.YEAR);
        ETLGroupOperator operator = new ETLGroupOperator("g", Collections.singletonList(sum),
                Collections.singletonList(year), Collections.singletonList(GroupColumnBean.createSimple("d", "y")));
        // Holds the first two groupBy arguments. The casts below treat them as a Function and a
        // BiFunction.
        Object[] groupBy = new Object[2];
        QueryFrame<?> frame = (QueryFrame<?>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{QueryFrame.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("groupBy")) {
                        System.arraycopy(args, 0, groupBy, 0, 2);
                    }
                    return method.getName().equals("getDialect") ? null : proxy;
                });
        // The schema exposes d and v, the two fields the operator reads.
        Schema schema = SimpleETLSchema.create(Arrays.<Dimension>asList(BaseDimensions.field("d", Type.Date, "d"), BaseDimensions.field("v", Type.Double, "v")));

        // After handle returns, the proxy has captured the groupBy arguments.
        new GroupNodeHandler().handle(frame, operator);
        // Applying the first function yields the group dimensions that the second function takes
        // as input.
        List<Dimension> groups = ((Function<Schema, List<Dimension>>) groupBy[0]).apply(schema);

        // The exception is expected when the second function runs, not during handle or the first
        // function.
        assertThrows(UnsupportedOperationException.class,
                () -> ((BiFunction<Schema, List<Dimension>, List<Dimension>>) groupBy[1]).apply(schema, groups));
    }
}
