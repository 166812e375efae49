/*
 * Builds the formula $0$ + $1$, where $0$ is a fixed sum of sales per city and $1$ is a window sum
 * of sales partitioned by region. It checks that a CalculateViewChecker with region as the
 * analysis group visits this formula without throwing.
 */
package com.solberix.selector.helper.formula.window.check;

import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.window.agg.AggBasicFunction;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

class CalculateViewCheckerTest {

    @Test
    void windowAfterDefInFormulaIsCheckedAgainstAnalysisGroups() {
        FieldDimension region = BaseDimensions.field("region", Type.String);
        FieldDimension city = BaseDimensions.field("city", Type.String);
        FieldDimension sales = BaseDimensions.field("sales", Type.Double);
        // A LinkedHashMap keeps the parameters in insertion order, so the window in $1$ comes
        // after the fixed value in $0$, as the test name describes.
        Map<String, Dimension> paras = new LinkedHashMap<>();
        paras.put("$0$", BaseDimensions.fixed(Collections.singletonList(city), new AggDimension(sales, FixedAggregateFunction.SUM)));
        // The window partitions by region, which is among the checker's analysis groups.
        paras.put("$1$", BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, sales),
                Collections.singletonList(region), Type.Double, "w"));
        Dimension formula = BaseDimensions.formula("$0$ + $1$", paras, true, Type.Double);

        CalculateViewChecker checker = new CalculateViewChecker(Collections.singleton(region));
        // A thrown exception is the failure here, and the test requires none.
        assertDoesNotThrow(() -> formula.accept(checker));
    }
}
