/*
 * Answers, for each dimension index, whether that dimension defaults to ascending order, by
 * reading the DimensionInfo at that index in the list it keeps.
 */
package com.solberix.booster.context.impl;

import com.solberix.booster.context.DimensionInfo;
import com.solberix.booster.context.DimensionScope;

import java.util.List;

public class DimensionScopeImpl implements DimensionScope {

    private final List<DimensionInfo> infoList;

    public DimensionScopeImpl(List<DimensionInfo> infoList) {
        this.infoList = infoList;
    }

    @Override
    public boolean isDefaultAsc(int dimensionIndex) {
        return infoList.get(dimensionIndex).isDefaultAsc();
    }
}
