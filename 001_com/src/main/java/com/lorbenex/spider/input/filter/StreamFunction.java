/*
 * Adapts FilterFactory.lazyFilter to the BiFunction shape that StreamFilterCreator expects,
 * building a lazily evaluated SpiderFilter from a list of conditions and a service resource.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.filter.FilterFactory;
import com.solberix.spider.filter.lazy.SpiderFilter;

import java.util.List;
import java.util.function.BiFunction;

public class StreamFunction implements BiFunction<List<Condition>, ServiceResource, SpiderFilter> {

    @Override
    public SpiderFilter apply(List<Condition> conditions, ServiceResource serviceResource) {
        // Keeps no state, so a single instance can serve any number of creators.
        return FilterFactory.lazyFilter(conditions, serviceResource);
    }
}
