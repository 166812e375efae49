/*
 * Contract for caching a QueryFrame with statistics under an ETLContext, and for dropping tables
 * by name.
 */
package com.solberix.selector.etl.cube;

import com.solberix.api.etl.ETLContext;
import com.solberix.selector.etl.flow.QueryFrame;

public interface CacheService {

    void tryCacheAndStatistics(QueryFrame frame, ETLContext context);

    void dropTable(String tableName);

}
