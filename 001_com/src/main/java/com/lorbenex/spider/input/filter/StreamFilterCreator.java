/*
 * Counterpart of GviFilterCreator that produces lazily evaluated SpiderFilters over a
 * ServiceResource. It parses the same "authCondition" and "filter" properties, combines them with
 * and, and hands a one-element condition list to StreamFunction. createGviFilter yields empty when
 * the property map is null or empty. createAggFilter always builds a filter from the condition it
 * is given.
 */
package com.lorbenex.spider.input.filter;

import com.lorbenex.spider.condition.ConditionReader;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.filter.lazy.SpiderFilter;
import com.fr.third.org.apache.commons.collections4.MapUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

public class StreamFilterCreator {

    private final Map<String, String> properties;

    private final StreamFunction gviFunction;

    public StreamFilterCreator(Map<String, String> properties, StreamFunction gviFunction) {
        this.properties = properties;
        this.gviFunction = gviFunction;
    }

    public Optional<SpiderFilter> createGviFilter(ServiceResource serviceResource) {
        Optional<Condition> condition = parseCondition();
        // The function runs only when a condition was parsed; otherwise the caller receives an
        // empty Optional and must handle the unfiltered case itself.
        return condition.map(c -> gviFunction.apply(Collections.singletonList(c), serviceResource));
    }

    public SpiderFilter createAggFilter(Condition agg, ServiceResource serviceResource) {
        // Skips the properties entirely, so the auth condition is not applied to this filter.
        return gviFunction.apply(Collections.singletonList(agg), serviceResource);
    }

    public Optional<Condition> parseCondition() {
        Condition filterCondition = null;
        Condition authCondition = null;
        // This MapUtils treats a null map and an empty map alike.
        if (MapUtils.isEmpty(properties)) {
            return Optional.empty();
        }
        if (properties.containsKey("authCondition")) {
            authCondition = new ConditionReader().read(properties.get("authCondition"));
        }
        if (properties.containsKey("filter")) {
            filterCondition = new ConditionReader().read(properties.get("filter"));
        }
        return Optional.of(BaseRestrictions.and(authCondition, filterCondition));
    }
}
