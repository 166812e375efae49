/*
 * Creates named tracking managers with a given capacity and reports the overall maximum memory.
 */
package com.lorbenex.polars.space.mem;

public interface MemoryManager {

    long getMaxMemory();

    MemoryTrackingManager apply(String name, long memCapacity);
}
