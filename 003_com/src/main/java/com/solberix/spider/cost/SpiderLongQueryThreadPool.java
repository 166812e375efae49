/*
 * Singleton holding the fixed-size executor for long queries, sized by
 * ThreadPoolHelper.longQueryPool from the local compute core count and built once, when INSTANCE
 * is first touched.
 */
package com.solberix.spider.cost;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.spider.helper.ThreadPoolHelper;

import java.util.concurrent.ExecutorService;

public enum SpiderLongQueryThreadPool {

    INSTANCE;

    private final ExecutorService executorService;

    SpiderLongQueryThreadPool() {
        int cores = ThreadPoolHelper.longQueryPool(ThreadPoolHelper.getSpiderLocalComputeCores());
        executorService = ExecutorServiceFactory.newFixedThreadPool(cores, new DefaultThreadFactory("spider-long-query-pool"));
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
