/*
 * Reads old-generation memory from the JVM's memory pool beans and falls back to the whole heap
 * when no pool matches.
 */
package com.fr.decision.system.monitor.gc.load.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;

/**
 * 读取老年代内存: 优先用上次回收后的用量, 没有老年代内存池时用整个堆
 */
public class MemoryDetailProvider {

    private MemoryDetailProvider() {
    }

    public static MemoryDetail getMemoryDetail() {
        MemoryPoolMXBean oldGen = findOldGen();
        if (oldGen != null) {
            // Usage after the last collection is preferred when the JVM reports it and it is above
            // zero; otherwise the current usage is taken.
            MemoryUsage usage = oldGen.getCollectionUsage() != null && oldGen.getCollectionUsage().getUsed() > 0
                    ? oldGen.getCollectionUsage() : oldGen.getUsage();
            // A pool with an undefined max reports -1, so the runtime's max memory takes its
            // place.
            long max = oldGen.getUsage().getMax() > 0 ? oldGen.getUsage().getMax() : Runtime.getRuntime().maxMemory();
            return new MemoryDetail(usage.getUsed(), max);
        }
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        long max = heap.getMax() > 0 ? heap.getMax() : Runtime.getRuntime().maxMemory();
        return new MemoryDetail(heap.getUsed(), max);
    }

    private static MemoryPoolMXBean findOldGen() {
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            String name = pool.getName();
            // The first heap pool whose name contains "Old Gen" or "Tenured" wins, which matches
            // names such as "G1 Old Gen", "PS Old Gen" and "Tenured Gen". A JVM with neither name
            // gets null here.
            if (pool.getType() == MemoryType.HEAP && (name.contains("Old Gen") || name.contains("Tenured"))) {
                return pool;
            }
        }
        return null;
    }
}
