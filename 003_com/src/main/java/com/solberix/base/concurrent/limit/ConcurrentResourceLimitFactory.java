/*
 * Holds two process-wide limiters, one for edit queries and one for server engine queries, each
 * created once when the class loads.
 */
package com.solberix.base.concurrent.limit;

public class ConcurrentResourceLimitFactory {
    /**
     * Each limiter allows 80 concurrent executions on its own; the two do not share permits.
     */
    private static final int MAX_CONCURRENT_EXECUTE_NUM = 80;
    private static ConcurrentResourceLimit editQueryLimit = new ConcurrentResourceLimit(MAX_CONCURRENT_EXECUTE_NUM);
    private static ConcurrentResourceLimit serverEngineQueryLimit = new ConcurrentResourceLimit(MAX_CONCURRENT_EXECUTE_NUM);

    public static ConcurrentResourceLimit editQueryLimit() {
        return editQueryLimit;
    }

    public static ConcurrentResourceLimit serverEngineQueryLimit() {
        return serverEngineQueryLimit;
    }

}
