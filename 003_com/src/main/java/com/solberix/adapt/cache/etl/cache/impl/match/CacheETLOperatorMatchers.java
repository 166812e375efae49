/*
 * Reports whether an ETL operator is one this cache layer accepts: a join, a group, an order with
 * at least one sort key, a row-to-column, a table selection accepted by SelectMatcher, or a
 * deduplicate with partition fields. isMatch returns true as soon as any registered matcher
 * accepts the operator. The matcher list belongs to the single enum instance, so every caller
 * shares it. setEtlOperatorMatchers replaces the list, clear leaves it empty so that nothing
 * matches, and reset restores the default set.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcher;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcherFactory;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.impl.operator.ETLDeduplicateOperator;
import com.solberix.impl.operator.ETLOrderOperator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public enum CacheETLOperatorMatchers implements ETLOperatorMatcher {
    INSTANCE;

    private List<ETLOperatorMatcher> etlOperatorMatchers = new ArrayList<>();

    CacheETLOperatorMatchers() {
        init();
    }

    public void setEtlOperatorMatchers(List<ETLOperatorMatcher> etlOperatorMatchers) {
        this.etlOperatorMatchers = etlOperatorMatchers;
    }

    public void clear() {
        // A fresh list is assigned rather than emptying the current one, so a list handed in
        // through setEtlOperatorMatchers is left unchanged.
        etlOperatorMatchers = new ArrayList<>();
    }

    public void reset() {
        // Clearing first matters because init appends to whatever list is current, and calling it
        // alone would add a second copy of every default matcher.
        clear();
        init();
    }

    private void init() {
        etlOperatorMatchers.add(ETLOperatorMatcherFactory.join());
        etlOperatorMatchers.add(ETLOperatorMatcherFactory.group());
        etlOperatorMatchers.add(order -> {
            // The cast below relies on the order matcher having accepted the operator, and an
            // order with a null or empty sort array is rejected.
            if (ETLOperatorMatcherFactory.order().isMatch(order)) {
                Order[] orders = ((ETLOrderOperator) order).getOrders();
                return orders != null && orders.length > 0;
            }
            return false;
        });
        etlOperatorMatchers.add(ETLOperatorMatcherFactory.row2Column());
        etlOperatorMatchers.add(new SelectMatcher());
        etlOperatorMatchers.add(etlOperator -> {
            // Only deduplicates that name partition fields are accepted; a deduplicate with none
            // returns false.
            if (CompareUtils.isEqual(etlOperator.getETLType(), DefaultETLType.DEDUPLICATE)) {
                List<String> partitionFieldNames = ((ETLDeduplicateOperator) etlOperator).getPartitionFieldNames();
                return !CollectionUtils.isEmpty(partitionFieldNames);
            }
            return false;
        });
    }

    @Override
    public boolean isMatch(ETLOperator etlOperator) {
        return etlOperatorMatchers.stream().anyMatch((ETLOperatorMatcher etlOperatorMatcher) -> etlOperatorMatcher.isMatch(etlOperator));
    }

}
