/*
 * Boost variant of the page context adapter. It adds the dimension scope, with one info per
 * dimension whose order is filled from the criteria, and the page limit taken from the criteria's
 * Y page info.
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

public class BoostAdapter extends AbstractPageContextAdapter {

    BoostAdapter(BICriteria biCriteria, ServiceResource serviceResource) {
        super(biCriteria, serviceResource);
    }

    @Override
    public PageContextAdapter adaptDimensionScope() {
        if (EmptyUtils.isNotEmpty(biCriteria.getBIDimensions())) {
            // One fresh DimensionInfo per dimension, in dimension order, so scope index i matches
            // dimension i.
            List<DimensionInfo> infoList = biCriteria.getBIDimensions().stream().map(d -> new DimensionInfo()).collect(Collectors.toCollection(ArrayList::new));
            DimensionInfoFiller.fillDimensionOrders(infoList, biCriteria);
            this.builder.setDimensionScope(new DimensionScopeImpl(infoList));
        }
        return this;

    }

    @Override
    public PageContextAdapter adaptPageLimit() {
        PageInfo info = biCriteria.getYPageInfo();
        // On the first page, only the page size is used and there are no offsets. On later pages,
        // the page info must be a GroupBoosterPageInfo whose offsets are passed along; any other
        // type fails the cast.
        if (info.isFirst()) {
            this.builder.setPageLimit(new PageLimitImpl(info.getPageSize(), null));
        } else {
            GroupBoosterPageInfo groupBoosterPageInfo = (GroupBoosterPageInfo) info;
            this.builder.setPageLimit(new PageLimitImpl(info.getPageSize(), groupBoosterPageInfo.getOffsets()));
        }
        return this;
    }

}
