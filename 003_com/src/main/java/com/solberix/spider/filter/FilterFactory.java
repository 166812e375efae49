/*
 * Builds row filters from a list of conditions, always running them through DateFilterOptimizer
 * first. The hungry variants join the conditions with a single AND and evaluate them into a
 * GroupValueIndex with GVIFilterConditionVisitor. The lazy variants pass them to
 * SpiderFilterCreator and return a SpiderFilter that is matched row by row. Each entry point logs
 * its own build time at debug level.
 */
package com.solberix.spider.filter;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.base.gvi.FullGvi;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.filter.hungry.GVIFilterConditionVisitor;
import com.solberix.spider.filter.lazy.SpiderFilter;
import com.solberix.spider.filter.lazy.SpiderFilterCreator;
import com.solberix.utils.EmptyUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;

/**
 * 获取对应的过滤器
 */
public final class FilterFactory {

    public static GroupValueIndex hungryFilter(List<Condition> conditions,
                                               ServiceResource resource,
                                               TaskContext taskContext) {
        long st = System.currentTimeMillis();
        conditions = new DateFilterOptimizer().apply(conditions);
        // The mark index from the resource is the starting set. When conditions are present they
        // are intersected with it; with none, the mark index itself is returned.
        GroupValueIndex gvi = resource.readOrGetMark().getGVI();

        if (!EmptyUtils.isEmpty(conditions)) {
            GroupValueIndex conditionGvi = CombinedCondition.and(conditions)
                    .accept(new GVIFilterConditionVisitor(resource, taskContext));
            gvi = GVIFactory.and(gvi, conditionGvi);
        }
        FineLoggerFactory.getLogger().debug("create hungry filter cost {}ms", (System.currentTimeMillis() - st));
        return gvi;
    }

    public static GroupValueIndex hungryFilterWithoutMark(List<Condition> conditions,
                                               ServiceResource resource,
                                               TaskContext taskContext) {
        long st = System.currentTimeMillis();
        conditions = new DateFilterOptimizer().apply(conditions);
        GroupValueIndex gvi;

        if (!EmptyUtils.isEmpty(conditions)) {
            gvi = CombinedCondition.and(conditions)
                    .accept(new GVIFilterConditionVisitor(resource, taskContext));
        } else {
            // With no conditions, every row up to the mark's row count is selected, and the mark
            // index itself is not applied.
            gvi = new FullGvi(resource.readOrGetMark().getRowCount());
        }
        FineLoggerFactory.getLogger().debug("create hungry filter cost {}ms", (System.currentTimeMillis() - st));
        return gvi;
    }


    public static SpiderFilter lazyFilter(List<Condition> conditions, ServiceResource resource) {
        long st = System.currentTimeMillis();
        conditions = new DateFilterOptimizer().apply(conditions);
        // SpiderFilterCreator.createFilter is used here, whereas sparkPushDownFilter calls
        // createFilterWithNotMark on the same optimized conditions.
        SpiderFilter filter = SpiderFilterCreator.createFilter(conditions, resource);
        FineLoggerFactory.getLogger().debug("create lazy filter cost {}ms", (System.currentTimeMillis() - st));
        return filter;
    }

    public static SpiderFilter sparkPushDownFilter(List<Condition> conditions, ServiceResource resource) {
        long st = System.currentTimeMillis();
        conditions = new DateFilterOptimizer().apply(conditions);
        SpiderFilter filter = SpiderFilterCreator.createFilterWithNotMark(conditions, resource);
        FineLoggerFactory.getLogger().debug("create lazy filter cost {}ms", (System.currentTimeMillis() - st));
        return filter;
    }
}
