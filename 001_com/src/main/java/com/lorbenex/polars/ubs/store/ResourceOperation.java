/*
 * Completion callback pair: finish on success, fail with a message and a cause.
 */
package com.lorbenex.polars.ubs.store;

public interface ResourceOperation {

    /*
     * 操作完成
     * */
    void finish();

    /*
     * 操作失败
     * */
    void fail(String msg, Throwable e);
}
