/*
 * Copies the X-axis part of a BI criteria into the page context `builder` inherited from
 * `BoostAdapter`. Each adapt step reads the X dimensions, X page info or X expander from
 * `biCriteria`, sets one piece on the builder and returns `this`, so the steps can be chained. The
 * dimension and scope steps do nothing when there are no X dimensions, which leaves the builder as
 * it was.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.booster.context.DimensionInfo;
import com.solberix.booster.context.DimensionInfoFiller;
import com.solberix.booster.context.GroupBoosterPageInfo;
import com.solberix.booster.context.PageContextAdapter;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * X轴维度适配器
 */
public class XBoostAdapter extends BoostAdapter {
    XBoostAdapter(BICriteria biCriteria, ServiceResource serviceResource) {
        super(biCriteria, serviceResource);
    }

    @Override
    public PageContextAdapter adaptDimension() {
        if (!EmptyUtils.isEmpty(biCriteria.getBIXDimensions())) {
            builder.setDimensionContainer(new ListDimensionContainer(biCriteria.getBIXDimensions(), serviceResource));
        }
        return this;
    }

    @Override
    public PageContextAdapter adaptDimensionScope() {
        if (!EmptyUtils.isEmpty(biCriteria.getBIXDimensions())) {
            // One blank `DimensionInfo` is made per X dimension, so three dimensions give a list
            // of three, and the list index lines up with the dimension index. The filler then sets
            // the orders in place.
            List<DimensionInfo> infoList = biCriteria.getBIXDimensions()
                    .stream()
                    .map((x) -> new DimensionInfo())
                    .collect(Collectors.toCollection(ArrayList::new));
            DimensionInfoFiller.fillXDimensionOrders(infoList, biCriteria);
            builder.setDimensionScope(new DimensionScopeImpl(infoList));
        }
        return this;
    }

    @Override
    public PageContextAdapter adaptPageLimit() {
        PageInfo info = biCriteria.getXPageInfo();
        // The first page sets no offsets (null). Any later page must carry a
        // `GroupBoosterPageInfo`, because its offsets are read through a cast.
        if (info.isFirst()) {
            builder.setPageLimit(new PageLimitImpl(info.getPageSize(), null));
        } else {
            GroupBoosterPageInfo groupBoosterPageInfo = (GroupBoosterPageInfo) info;
            builder.setPageLimit(new PageLimitImpl(info.getPageSize(), groupBoosterPageInfo.getOffsets()));
        }
        return this;
    }

    @Override
    public PageContextAdapter adaptExpander() {
        // Unlike the dimension steps, the expander is copied over with no emptiness check.
        builder.setExpander(biCriteria.getXExpander());
        return this;
    }
}
