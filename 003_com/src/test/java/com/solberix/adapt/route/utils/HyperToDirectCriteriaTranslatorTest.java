/*
 * Builds dashboard criteria with one city dimension and two measure orders, ascending then
 * descending, both naming a null measure. It translates them to direct criteria and checks the
 * orders that come out.
 */
package com.solberix.adapt.route.utils;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.dimension.FieldDimension;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * A dashboard query sorted by two measures translates to a direct query; its dimension keeps the
 * default ascending order.
 */
class HyperToDirectCriteriaTranslatorTest {

    @Test
    void queryWithTwoMeasureOrdersTranslates() {
        Dimension city = new FieldDimension("city", Type.String, "city");
        HyperCriteria criteria = new HyperCriteriaBuilder()
                .setDimensions(Collections.singletonList(city))
                .setOrders(Arrays.asList(new MeasureHyperOrder(null, HyperOrderType.ASC), new MeasureHyperOrder(null, HyperOrderType.DESC)))
                .build();

        List<Order> orders = new HyperToDirectCriteriaTranslator(criteria).translate().getOrders();

        // A single order in the result means neither measure order reaches the translated orders.
        assertEquals(1, orders.size());
        // The one order is on the same city instance and is ascending, the default for a
        // dimension.
        assertSame(city, orders.get(0).getDimension());
        assertEquals(OrderType.ASC, orders.get(0).getType());
    }
}
