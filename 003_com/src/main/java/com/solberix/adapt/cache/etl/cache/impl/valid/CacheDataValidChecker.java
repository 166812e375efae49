/*
 * Combines validity checks into one verdict: isValid is true only when every registered strategy
 * passes, and it logs the time spent in milliseconds. The list starts with one metadata check,
 * which asks the cache table operator whether the table under the context's cache key is
 * available. register appends to the list, and setValidStrategies swaps it out.
 */
package com.solberix.adapt.cache.etl.cache.impl.valid;

import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheDataValidChecker implements DataValidStrategy {
    List<DataValidStrategy> validStrategies;

    public CacheDataValidChecker(CacheValidContext cacheValidContext) {
        // The singleton list is wrapped in an ArrayList so register can add to it, because a
        // singleton list alone rejects add.
        validStrategies = new ArrayList<>(Collections.singletonList(new CacheMetaDataValid(cacheValidContext)));
    }

    public void setValidStrategies(List<DataValidStrategy> validStrategies) {
        this.validStrategies = validStrategies;
    }

    public void register(DataValidStrategy dataValidStrategy) {
        validStrategies.add(dataValidStrategy);
    }

    @Override
    public boolean isValid() {
        long start = System.currentTimeMillis();
        // allMatch stops at the first failing strategy, so later strategies are not run, and an
        // empty list gives true.
        boolean b = validStrategies.stream().allMatch(DataValidStrategy::isValid);
        FineLoggerFactory.getLogger().info("cache valid check cost {} ", (System.currentTimeMillis() - start));
        return b;
    }


    public static class CacheMetaDataValid implements DataValidStrategy {
        CacheValidContext context;

        public CacheMetaDataValid(CacheValidContext context) {
            this.context = context;
        }

        @Override
        public boolean isValid() {
            return metaValid(context);
        }

        private boolean metaValid(CacheValidContext context) {
            return PolarsTableOperator.cacheOperator().isTableAvailable(context.getCacheKey());
        }
    }

}
