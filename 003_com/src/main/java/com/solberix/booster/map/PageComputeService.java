/*
 * Single shared holder of a CostThreadPool for page summary work. It is built once with two fixed
 * pools: a normal pool whose size comes from configuration or core count, and a long-query pool
 * whose size ThreadPoolHelper derives from that same number. Callers get one of the two by passing
 * a Cost.
 */
package com.solberix.booster.map;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.environment.Environments;
import com.solberix.spider.api.Cost;
import com.solberix.spider.cost.CostThreadPool;
import com.solberix.spider.helper.ThreadPoolHelper;
import com.solberix.utils.StringUtils;

import java.util.concurrent.ExecutorService;

public enum  PageComputeService {
    /**
     * instance
     */
    INSTANCE;
    private final CostThreadPool summaryService;


    PageComputeService() {
        int cores = getCores();
        // The first fixed pool gets exactly cores threads. The second is sized by
        // ThreadPoolHelper.longQueryPool from the same value, with distinct thread names per pool.
        summaryService = new CostThreadPool(
                ExecutorServiceFactory.newFixedThreadPool(
                        cores,
                        new DefaultThreadFactory("spider-page-summary-pool")),
                ExecutorServiceFactory.newFixedThreadPool(
                        ThreadPoolHelper.longQueryPool(cores),
                        new DefaultThreadFactory("spider-page-summary-long-pool")));

    }

    /**
     * When the setting is empty, the system core count is clamped to 4..16: 2 cores gives 4, 8
     * gives 8, 32 gives 16. A configured value is used as is, with no clamping.
     */
    private int getCores() {
        int cores;
        if (StringUtils.isEmpty(ClientConfig.INSTANCE.get(ClientPropertyKey.PAGE_SUMMARY_CONCURRENT_THREADS))) {
            cores = Math.max(4, Math.min(16, Environments.DEFAULT.getSystemCoreCount()));
        } else {
            cores = ClientConfig.INSTANCE.getInt(ClientPropertyKey.PAGE_SUMMARY_CONCURRENT_THREADS);
        }
        return cores;
    }

    /**
     * Which of the two pools is returned for a given cost is decided by CostThreadPool.get.
     */
    public ExecutorService getSummaryService(Cost cost) {
        return summaryService.get(cost);
    }
}
