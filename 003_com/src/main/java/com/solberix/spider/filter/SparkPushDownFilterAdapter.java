/*
 * Wraps a SpiderFilter as a SparkPushDownFilter and answers each row match by delegating to the
 * wrapped filter.
 */
package com.solberix.spider.filter;

import com.solberix.spider.filter.lazy.SpiderFilter;
import com.solberix.spider.sparksql.struct.internalRow.SparkPushDownFilter;

public class SparkPushDownFilterAdapter implements SparkPushDownFilter {
    private final SpiderFilter filter;

    /**
     * Instances are created only through adapt.
     */
    private SparkPushDownFilterAdapter(SpiderFilter filter) {
        this.filter = filter;
    }

    public static SparkPushDownFilterAdapter adapt(SpiderFilter filter) {
        return new SparkPushDownFilterAdapter(filter);
    }

    @Override
    public boolean match(int row) {
        return filter.match(row);
    }

}
