/*
 * Turns Spark push-down filters, or conditions already built, into a single SparkPushDownFilter
 * backed by a SpiderFilter from FilterFactory.sparkPushDownFilter. The service resource it builds
 * is registered with the caller's context or wrapper.
 */
package com.solberix.spider.filter;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.filter.lazy.SpiderFilter;
import com.solberix.spider.sparksql.common.ConditionFactory;
import com.solberix.spider.sparksql.struct.internalRow.FilterContext;
import com.solberix.spider.sparksql.struct.internalRow.FilterCreator;
import com.solberix.spider.sparksql.struct.internalRow.SparkPushDownFilter;
import com.solberix.spider.sparksql.struct.internalRow.column.MarkDeleteWrapper;
import com.fr.stable.ArrayUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SparkPushDownFilterCreator implements FilterCreator {
    @Override
    public List<SparkPushDownFilter> createFilter(FilterContext context) {
        ServiceResourceImpl resource = new ServiceResourceImpl(context.getReadableSection());
        // The resource is registered before the empty check, so it is registered even when no
        // filter is returned.
        context.register(resource);
        ConditionFactory conditionFactory = new ConditionFactory(context.getSchema());
        if (ArrayUtils.isEmpty(context.getFilters())) {
            return Collections.emptyList();
        }
        // Filters that ConditionFactory maps to null are dropped. If all of them are dropped, the
        // empty condition list still yields one adapter from sparkPushDownFilter.
        List<Condition> conditions = Arrays.stream(context.getFilters())
                .map(conditionFactory::toCondition)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        SpiderFilter spiderFilter = FilterFactory.sparkPushDownFilter(conditions, resource);
        return Collections.singletonList(SparkPushDownFilterAdapter.adapt(spiderFilter));
    }

    @Override
    public SparkPushDownFilter createFilter(List<Condition> conditions, ColumnRandomReadable readable, MarkDeleteWrapper wrapper) {
        ServiceResourceImpl resource = new ServiceResourceImpl(readable);
        // Unlike the context-based overload, this one always returns a filter and registers the
        // resource with the given wrapper.
        wrapper.register(resource);
        SpiderFilter spiderFilter = FilterFactory.sparkPushDownFilter(conditions, resource);
        return SparkPushDownFilterAdapter.adapt(spiderFilter);
    }
}
