/*
 * Matches a grouped, non-cross query: one with no x dimensions and at least one dimension.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.utils.EmptyUtils;

public class GroupDimensionRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        return  EmptyUtils.isEmpty(biCriteria.getBIXDimensions()) && !EmptyUtils.isEmpty(biCriteria.getBIDimensions());
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
