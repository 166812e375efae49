/*
 * Reads the JVM's maximum heap and processor count once at class load and turns them into a
 * suggested compute thread-pool size.
 */
package com.fr.dp.etl.utils;

import com.fr.dp.util.SystemUtil;

/**
 * etl 相关系统
 */
public abstract class ETLSystemUtils {
    private static final int systemCoreCount;
    private static long maxHeapSizeInByte;

    static {
        Runtime runtime = Runtime.getRuntime();
        maxHeapSizeInByte = runtime.maxMemory();
        systemCoreCount = runtime.availableProcessors();
    }

    /**
     * 根据系统信息推荐计算线程池大小值
     *
     * @return 计算线程池大小
     */
    public static int adviseComputePoolSize() {
        return adviseComputePoolSize(1);
    }

    /**
     * 给定比例数后，根据系统信息推荐计算线程池大小值
     *
     * @param factor 比例数
     * @return 计算线程池大小
     */
    public static int adviseComputePoolSize(int factor) {
        if (factor <= 0) {
            factor = 1;
        }
        // Divides the heap by factor, passes the result through SystemUtil.byteToGB and casts it
        // to int, then keeps it between 1 and the core count; a factor of zero or less counts as
        // 1.
        int core = (int) SystemUtil.byteToGB(maxHeapSizeInByte / factor);
        //不能超过本机核数
        core = Math.min(core, systemCoreCount);
        core = Math.max(core, 1);
        return core;
    }
}
