/*
 * Static entry points that build a PageContext for a query. Each one picks an adapter type and
 * runs the same chain of adapt steps before create.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.booster.context.PageContext;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.algorithm.context.ServiceResource;

public class PageContextCreator {

    /**
     * The SpiderExecContext serves as the target filter context, the page filter's task context,
     * the stored task context and the source of the cost, so the context's id, interruption and
     * close all go through it.
     */
    public static PageContext createBoost(BICriteria biCriteria, ServiceResource resource, SpiderExecContext spiderExecContext) {
        return new BoostAdapter(biCriteria, resource)
                .adaptDimension()
                .adaptDimensionScope()
                .adaptTarget(spiderExecContext)
                .adaptFilter(spiderExecContext)
                .adaptExpander()
                .adaptPageLimit()
                .adaptTaskContext(spiderExecContext)
                .adaptCost(spiderExecContext.getCost())
                .create();
    }

    /**
     * Same call chain as createBoost, only with XBoostAdapter, so any difference in the result
     * comes from that adapter's own steps.
     */
    public static PageContext createXBoost(BICriteria biCriteria, ServiceResource resource, SpiderExecContext spiderExecContext) {
        return new XBoostAdapter(biCriteria, resource)
                .adaptDimension()
                .adaptDimensionScope()
                .adaptTarget(spiderExecContext)
                .adaptFilter(spiderExecContext)
                .adaptExpander()
                .adaptPageLimit()
                .adaptTaskContext(spiderExecContext)
                .adaptCost(spiderExecContext.getCost())
                .create();
    }

    /**
     * Same chain again, with YBoostAdapter.
     */
    public static PageContext createYBoost(BICriteria biCriteria, ServiceResource resource, SpiderExecContext spiderExecContext) {
        return new YBoostAdapter(biCriteria, resource)
                .adaptDimension()
                .adaptDimensionScope()
                .adaptTarget(spiderExecContext)
                .adaptFilter(spiderExecContext)
                .adaptExpander()
                .adaptPageLimit()
                .adaptTaskContext(spiderExecContext)
                .adaptCost(spiderExecContext.getCost())
                .create();
    }
}
