/*
 * Reads a description of the JVM, the operating system, the processor count and the maximum heap
 * once, from the management beans and Runtime, and keeps it in one lazily built shared instance.
 * getDelta reports the heap use at the moment of the call, and for each garbage collector the
 * number of collections and the collection time since the previous getDelta. It does this by
 * keeping the last absolute values per collector name in lastGc and subtracting them.
 */
package com.fr.dp.integration.common.statistics;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.util.HashMap;
import java.util.Map;

/**
 * Facts of the running JVM and machine, and the change of memory and garbage collection between
 * two calls of getDelta.
 */
public class VMInfo {

    /**
     * Divisor from bytes to mebibytes; integer division truncates, so 1.5 MB of heap prints as
     * 1MB.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * volatile is what lets the unlocked first null check in getVmInfo see only a fully built
     * instance.
     */
    private static volatile VMInfo vmInfo;

    private final String jvmInfo;

    private final String osInfo;

    private final int processors;

    private final long maxHeap;

    /**
     * Plain HashMap keyed by collector name, holding {count, time} from the last call; only
     * getDelta touches it, and that method is synchronized.
     */
    private final Map<String, long[]> lastGc = new HashMap<>();

    private VMInfo() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        this.jvmInfo = runtime.getVmVendor() + " " + runtime.getSpecVersion() + " " + runtime.getVmVersion();
        this.osInfo = os.getName() + " " + os.getArch() + " " + os.getVersion();
        this.processors = os.getAvailableProcessors();
        // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no limit, and that value is
        // then printed as a very large MB figure.
        this.maxHeap = Runtime.getRuntime().maxMemory();
    }

    /**
     * The shared instance, or null when the JVM does not expose its management beans.
     */
    public static VMInfo getVmInfo() {
        if (vmInfo == null) {
            synchronized (VMInfo.class) {
                if (vmInfo == null) {
                    try {
                        vmInfo = new VMInfo();
                    } catch (Throwable e) {
                        // The failure is not cached: vmInfo stays null, so every later call tries
                        // to build the instance again.
                        return null;
                    }
                }
            }
        }
        return vmInfo;
    }

    /**
     * Heap use now, and the collections and collection time since the previous call.
     */
    public synchronized String getDelta() {
        StringBuilder sb = new StringBuilder();
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        sb.append(String.format("heap used %dMB, committed %dMB, max %dMB", heap.getUsed() / MB, heap.getCommitted() / MB, maxHeap / MB));
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            long count = gc.getCollectionCount();
            long time = gc.getCollectionTime();
            // A collector seen for the first time is compared against zeros, so the first call
            // reports totals since the JVM started.
            long[] last = lastGc.getOrDefault(gc.getName(), new long[]{0L, 0L});
            sb.append(String.format("; %s: %d collections, %dms", gc.getName(), count - last[0], time - last[1]));
            // Stores absolute values, not the delta, so the next call measures from this moment.
            lastGc.put(gc.getName(), new long[]{count, time});
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return String.format("jvm: %s; os: %s; processors: %d; max heap: %dMB", jvmInfo, osInfo, processors, maxHeap / MB);
    }
}
