/*
 * No-op CacheService whose two methods ignore their arguments and return at once. The factory
 * hands it out when nothing is registered.
 */
package com.solberix.selector.etl.cube;

import com.solberix.api.etl.ETLContext;
import com.solberix.selector.etl.flow.QueryFrame;

public class EmptyCacheService implements CacheService {
    @Override
    public void tryCacheAndStatistics(QueryFrame frame, ETLContext context) {
    }

    @Override
    public void dropTable(String tableName) {
    }
}
