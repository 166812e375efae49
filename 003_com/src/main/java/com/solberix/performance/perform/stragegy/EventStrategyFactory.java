/*
 * Maps an event name to a new strategy instance by trying a list of name matchers in order.
 */
package com.solberix.performance.perform.stragegy;

import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class EventStrategyFactory {
    /**
     * The list is public and mutable. The static block adds one matcher per built-in stage name,
     * and entries added later are tried after those.
     */
    public static List<Function<String, EventStrategy>> matcher = new ArrayList<>();

    static {
        matcher.add(new EventMatcher("PLAN_BUILD", PlanBuildStrategy::new));
        matcher.add(new EventMatcher("SQL_GENERATOR", SqlGeneratorStrategy::new));
        matcher.add(new EventMatcher("CONNECTION_CREATE", ConnectionCreateStrategy::new));
        matcher.add(new EventMatcher("SQL_EXECUTE", SqlExecuteStrategy::new));
        matcher.add(new EventMatcher("DB_DATA_TRANSFER", DBDataTransferStrategy::new));
        matcher.add(new EventMatcher("CACHE_CALCULATOR", CacheCalculateStrategy::new));
        matcher.add(new EventMatcher("SOURCE_ENGINE", SourceEngineStrategy::new));
        matcher.add(new EventMatcher("TCERID_CUBE", TCERIDCubeEventStrategy::new));
        matcher.add(new EventMatcher("TCERID_SPLIT", TCERIDSplitEventStrategy::new));
        matcher.add(new EventMatcher("CACHE_HIT", CacheHitEventStrategy::new));
        matcher.add(new EventMatcher("PERFORMANCE_SITUATIONS", SituationStrategy::new));
        matcher.add(new EventMatcher("EDIT_CACHE_VISIT", EditCacheVisitStrategy::new));
    }

    /**
     * Returns the first non-null match. Each successful call builds a fresh strategy through the
     * matcher's supplier, and a name no matcher accepts yields null.
     */
    public static EventStrategy create(String eventName) {
        for (Function<String, EventStrategy> match : matcher) {
            EventStrategy isMatch = match.apply(eventName);
            if (isMatch != null) {
                return isMatch;
            }
        }
        return null;
    }

    /**
     * Builds a strategy from its supplier when the given name equals its own by
     * ComparatorUtils.equals. Otherwise it returns null, which lets create move on to the next
     * matcher.
     */
    public static class EventMatcher implements Function<String, EventStrategy> {

        private String name;
        private Supplier<EventStrategy> supplier;

        public EventMatcher(String name, Supplier<EventStrategy> supplier) {
            this.name = name;
            this.supplier = supplier;
        }

        @Override
        public EventStrategy apply(String s) {
            if (ComparatorUtils.equals(s, name)) {
                return supplier.get();
            }
            return null;
        }

    }

}
