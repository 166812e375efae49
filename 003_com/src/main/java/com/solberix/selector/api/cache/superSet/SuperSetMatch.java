/*
 * Tests whether one value covers another under a rule set, which addRule must supply before
 * onMatch.
 */
package com.solberix.selector.api.cache.superSet;

import com.solberix.selector.api.cache.superSet.rule.TableSuperMatchRules;

public interface SuperSetMatch<R> {

    void addRule(TableSuperMatchRules dimensionRule);

    boolean onMatch(R superSet, R subSet, boolean isMultiCalculate);
}
