/*
 * Y-axis counterpart of the X adapter: it builds the dimension container and dimension scope from
 * the criteria's Y dimensions, and leaves page limit and expander to `BoostAdapter`, since it does
 * not override them. Each step returns `this` so the calls can be chained.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.booster.context.DimensionInfo;
import com.solberix.booster.context.DimensionInfoFiller;
import com.solberix.booster.context.PageContextAdapter;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Y轴维度适配器
 */
public class YBoostAdapter extends BoostAdapter {
    YBoostAdapter(BICriteria biCriteria, ServiceResource serviceResource) {
        super(biCriteria, serviceResource);
    }

    @Override
    public PageContextAdapter adaptDimension() {
        // When the criteria has no Y dimensions, no container is set and the builder keeps what it
        // had.
        if (!EmptyUtils.isEmpty(biCriteria.getBIYDimensions())) {
            builder.setDimensionContainer(new ListDimensionContainer(biCriteria.getBIYDimensions(), serviceResource));
        }
        return this;
    }

    @Override
    public PageContextAdapter adaptDimensionScope() {
        if (!EmptyUtils.isEmpty(biCriteria.getBIYDimensions())) {
            // The list gets one empty `DimensionInfo` per Y dimension, keeping the indexes
            // aligned, and the Y-order filler fills them in place.
            List<DimensionInfo> infoList = biCriteria.getBIYDimensions()
                    .stream()
                    .map((x) -> new DimensionInfo())
                    .collect(Collectors.toCollection(ArrayList::new));
            DimensionInfoFiller.fillYDimensionOrders(infoList, biCriteria);
            builder.setDimensionScope(new DimensionScopeImpl(infoList));
        }
        return this;
    }
}
