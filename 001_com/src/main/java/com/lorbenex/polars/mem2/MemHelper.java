package com.lorbenex.polars.mem2;

/**
 * helper to report mem of obj
 */
public interface MemHelper {

    /**
     * Builds a new helper on each call, so one helper does not see sizes tracked by another.
     */
    static MemHelper getDefault() {
        return MemSuperviseHelper.create();
    }

    /**
     *
     *  delta mem of changed obj
     *
     * @param obj
     * @return
     */
    long deltaSize(Object obj);

    /**
     * 返回最近一次的大小并remove
     * @param obj
     * @return
     */
    long removeLatestSize(Object obj);


}
