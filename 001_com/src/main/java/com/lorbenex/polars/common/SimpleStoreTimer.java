package com.lorbenex.polars.common;

/**
 * The store timer with the wait events of the meta store.
 */
public class SimpleStoreTimer extends StoreTimer {

    /**
     * Wait events of the meta store.
     */
    public enum Waits implements StoreTimer.Wait {
        /**
         * 读取记录类型的数据量
         */
        WAIT_BASE_STORE_GET_SIZE
    }
}
