/*
 * Common contract for memory-tracked holders, whose release hands their contents back.
 */
package com.solberix.mem.extra.data;

public interface MemoryData {
    void release();
}
