/*
 * Decides both writing and reading the same way: true when at least one operator in the list
 * matches the shared CacheETLOperatorMatchers singleton, so an empty list gives false.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcher;
import com.solberix.api.operator.ETLOperator;

import java.util.List;

public class OptionalCache implements OperatorsCacheLabel {
    private final ETLOperatorMatcher etlOperatorMatcher = CacheETLOperatorMatchers.INSTANCE;

    @Override
    public boolean writeCache(List<ETLOperator> etlOperators) {
        return etlOperators.stream().anyMatch(etlOperatorMatcher::isMatch);
    }

    @Override
    public boolean readCache(List<ETLOperator> etlOperators) {
        return etlOperators.stream().anyMatch(etlOperatorMatcher::isMatch);
    }
}
