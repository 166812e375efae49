/*
 * Builds GviFilters for a table by reading conditions from a property map and passing them,
 * together with the table reader, to the injected GviFunction. parseCondition reads the
 * "authCondition" and "filter" entries and combines them with BaseRestrictions.and.
 * createAggFilter ignores the properties and wraps the given condition instead.
 */
package com.lorbenex.spider.input.filter;

import com.lorbenex.spider.condition.ConditionReader;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.MapUtils;

public class GviFilterCreator {

    private final Map<String, String> properties;

    private final GviFunction gviFunction;

    public GviFilterCreator(Map<String, String> properties, GviFunction gviFunction) {
        this.properties = properties;
        this.gviFunction = gviFunction;
    }

    public GviFilter createGviFilter(ColumnRandomReadable columnRandomReadable) {
        // Re-parses the properties on every call; nothing is cached between filters.
        return gviFunction.apply(columnRandomReadable, parseCondition());
    }

    public GviFilter createAggFilter(Condition agg, ColumnRandomReadable columnRandomReadable) {
        return gviFunction.apply(columnRandomReadable, Optional.of(agg));
    }

    public Optional<Condition> parseCondition() {
        Condition filterCondition = null;
        Condition authCondition = null;
        // A null or empty map yields Optional.empty. A non-empty map that lacks both keys still
        // goes on to the and of two null conditions.
        if (MapUtils.isEmpty(properties)) {
            return Optional.empty();
        }
        if (properties.containsKey("authCondition")) {
            // Each entry is parsed by its own ConditionReader; an entry that is absent leaves its
            // condition null for the and.
            authCondition = new ConditionReader().read(properties.get("authCondition"));
        }
        if (properties.containsKey("filter")) {
            filterCondition = new ConditionReader().read(properties.get("filter"));
        }
        return Optional.of(BaseRestrictions.and(authCondition, filterCondition));
    }
}
