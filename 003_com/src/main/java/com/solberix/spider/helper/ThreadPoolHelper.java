/*
 * Sizes local compute pools: a core count taken from config or derived from the machine, cached
 * after the first call, and a long-query pool size scaled from that count.
 */
package com.solberix.spider.helper;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.environment.Environments;
import com.solberix.utils.StringUtils;

public class ThreadPoolHelper {

    private static final double LONG_POOL_FACTOR = ClientConfig.INSTANCE.getDouble(ClientPropertyKey.LONG_QUERY_THREAD_FACTOR);

    private static volatile int SPIDER_LOCAL_COMPUTE_CORES = -1;

    public static int getSpiderLocalComputeCores() {
        if (SPIDER_LOCAL_COMPUTE_CORES < 0) {
            //如果没有配置本地计算核心数，则采用默认策略
            //默认为机器核心数 * 2，限制在 4 到 16 之间
            if (StringUtils.isEmpty(ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_COMPUTE_CORES))) {
                // For example, 2 system cores give 4, 6 give 12, and 12 give 24, which is clamped
                // to 16.
                SPIDER_LOCAL_COMPUTE_CORES = Math.max(4, Math.min(16, Environments.DEFAULT.getSystemCoreCount() * 2));
            } else {
                SPIDER_LOCAL_COMPUTE_CORES = ClientConfig.INSTANCE.getInt(ClientPropertyKey.LOCAL_COMPUTE_CORES);
            }

        }
        return SPIDER_LOCAL_COMPUTE_CORES;

    }

    public static int longQueryPool(int cores) {
        // The product is truncated toward zero and raised to at least 1, so 3 cores with a factor
        // of 0.2 give 0, and 1 is returned.
        int c = (int) (cores * LONG_POOL_FACTOR);
        return c > 0 ? c : 1;
    }
}
