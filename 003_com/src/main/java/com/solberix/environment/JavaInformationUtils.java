/*
 * Suppliers of JVM memory figures in bytes, read from the memory MXBean's heap and non-heap usage
 * and from Runtime.
 */
package com.solberix.environment;

import java.lang.management.ManagementFactory;

class JavaInformationUtils {

    /**
     * Each MemoryUsage figure, init or max, may be -1 when undefined; -1 is not null, so
     * Environments caches it like any other value.
     */
    static long getInitHeapMemory() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getInit();
    }

    static long getMaxHeapMemory() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
    }

    static long getInitNonHeapMemory() {
        return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getInit();
    }

    static long getMaxNonHeapMemory() {
        return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax();
    }

    static long getRuntimeMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    static long getRuntimeTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Free and total memory change as the heap grows and objects are collected, which is why their
     * keys default to the no-cache store.
     */
    static long getRuntimeFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }
}
