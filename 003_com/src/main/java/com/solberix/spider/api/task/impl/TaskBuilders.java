/*
 * Static entry point that hands out a new builder for each plan type and keeps the process-wide
 * counter from which every builder draws task ids by default.
 */
package com.solberix.spider.api.task.impl;

import java.util.concurrent.atomic.AtomicLong;

public class TaskBuilders {

    /**
     * Starts at 0; getAndIncrement gives concurrent nextId calls distinct values, 0, then 1, and
     * so on, and past Long.MAX_VALUE it wraps to negative numbers.
     */
    private static final AtomicLong taskId = new AtomicLong();

    public static BICriteriaTaskBuilder biCriteria() {
        return new BICriteriaTaskBuilder();
    }

    public static HyperCriteriaTaskBuilder hyperCriteria() {
        return new HyperCriteriaTaskBuilder();
    }

    public static ETLContextTaskBuilder etlContext() {
        return new ETLContextTaskBuilder();
    }

    public static ETLInfoTaskBuilder etlInfo() {
        return new ETLInfoTaskBuilder();
    }

    public static ETLEditParasTaskBuilder etlEditParas() {
        return new ETLEditParasTaskBuilder();
    }

    public static BaseCriteriaTaskBuilder baseCriteria() {
        return new BaseCriteriaTaskBuilder();
    }

    public static CacheCheckInfoBuilder cacheCheckInfo() {
        return new CacheCheckInfoBuilder();
    }

    public static long nextId() {
        return taskId.getAndIncrement();
    }
}
