/*
 * Orders match only when the HashSet copies are equal, so the sequence of order items is ignored.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.order.Order;

import java.util.Collection;
import java.util.Objects;

public class OrderSuperMatchRules extends AbstractSetSuperSetRule<Order> {
    @Override
    public boolean matching(Collection<Order> superSet, Collection<Order> subSet) {
        return Objects.equals(superSet, subSet);
    }
}
