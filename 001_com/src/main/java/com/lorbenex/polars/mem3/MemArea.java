/*
 * Contract for a spillable memory area: capacity, current and applied sizes, a parent source,
 * release and invalidation.
 */
package com.lorbenex.polars.mem3;

import com.lorbenex.polars.core.Spillable;

public interface MemArea extends Spillable {
    MemArea getSource();

    long getId();

    long getMaxMemCapacity();

    long getCurrentMemSize();

    long getCurrentAppliedMem();

    String areaName();

    boolean memAvailable();

    void release();

    void invalid();

    long deltaAppliedMem(long deltaMem);
}
