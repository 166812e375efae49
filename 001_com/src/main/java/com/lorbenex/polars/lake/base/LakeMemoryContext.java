package com.lorbenex.polars.lake.base;

/**
 * 湖仓的内存上下文
 */
public interface LakeMemoryContext {

    /**
     * 增长内存
     *
     * @param requester 请求者的对象
     * @return 返回是否申请成功
     */
    boolean reportAndCheckMemory(Object requester);

    /**
     * 内存释放
     *
     * @param requester 请求者
     */
    void releaseMemory(Object requester);
}
