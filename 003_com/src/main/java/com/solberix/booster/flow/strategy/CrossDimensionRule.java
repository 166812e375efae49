/*
 * Matches when the query has both x dimensions and y dimensions, that is, a cross layout; it
 * returns false if either list is empty.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.utils.EmptyUtils;

public class CrossDimensionRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        return EmptyUtils.isNotEmpty(biCriteria.getBIXDimensions()) && EmptyUtils.isNotEmpty(biCriteria.getBIYDimensions());
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
