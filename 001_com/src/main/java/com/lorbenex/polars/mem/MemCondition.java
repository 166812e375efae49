package com.lorbenex.polars.mem;

/**
 * Test on a thread's reported memory, in bytes.
 */
public interface MemCondition {
    /**
     * 条件判断
     *
     * @param threadMem 线程mem
     * @return true if check passed
     */
    boolean checkCondition(long threadMem);
}
