/*
 * Keeps a list of registered memory stores and reports their combined memory as a sum, which is 0
 * when none are registered.
 */
package com.fr.dp.integration.core.resource.memory;

import com.fr.dp.monitor.MemoryStore;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MemoryMonitor {
    private List<MemoryStore> memoryStores = new ArrayList<MemoryStore>();

    public long calculateMemory() {
        return memoryStores.stream().collect(Collectors.summingLong(MemoryStore::getMemory));
    }

    /**
     * 添加
     */
    public void addMemoryStore(MemoryStore memoryStore) {
        memoryStores.add(memoryStore);
    }
}
