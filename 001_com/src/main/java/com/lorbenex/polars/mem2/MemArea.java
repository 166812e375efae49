package com.lorbenex.polars.mem2;

import com.lorbenex.polars.core.Spillable;

/**
 * A mem area whose usage is reported and limited.
 */
public interface MemArea extends Spillable {


    /**
     * max mem can be used of this
     *
     * @return max available bytes
     */
    long getMaxMemCapacity();

    /**
     * current used size
     *
     * @return current used bytes
     */
    long getCurrentMemSize();

    /**
     * reset the header and reuse
     */
    void resetMem();

    /**
     * mem area
     *
     * @return mem area name
     */
    String areaName();

    /**
     * delta size of obj
     *
     * @param obj mem obj
     */
    long deltaReportMem(Object obj);

    /**
     * latest size of obj
     * remove latest size of obj real time
     *
     * @param obj mem obj
     */
    long releaseMem(Object obj);

    /**
     * mem whether available
     *
     * @return available or not
     */
    boolean memAvailable();

    /**
     * mem particular percent whether safe
     *
     * @return safe of not
     */
    boolean memSafe();
}
