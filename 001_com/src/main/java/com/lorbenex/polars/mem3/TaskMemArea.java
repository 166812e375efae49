package com.lorbenex.polars.mem3;

/**
 * 任务内存区域
 */
public interface TaskMemArea extends MemArea {


    /**
     * 使用报备法,数据源、哈希表、blockSet等组件对内存的细化使用
     * @param obj 计算并报备大小值
     * @return  返回数据源对象引用使用数值大小
     */
    long deltaReportObjMem(Object obj);


    /**
     * 释放数据源或其他的对内存的细化使用大小
     * @param obj 释放对象大小,不同的对象有不同的计算法则
     * @return 返回释放的大小
     */
    long releaseObjMem(Object obj);

    /**
     *  当前内存区块扩容，容量仍然不能超过母内存空间区块的最大容量，同时不能超过单个子内存空间
     *  最大容量。
     * @return  扩容的大小
     */
    long tryExpand();


    /**
     * 尝试收缩
     * @return  已收缩的大小值
     */
    long tryShrink();



    /**
     * 尝试收缩指定大小
     * @param size 尝试收缩指定大小
     * @return  已收缩的大小值，不能超过当前子内存已报备的内存大小值和子内存的已应用大小之差
     */

    long tryShrink(long size);

}
