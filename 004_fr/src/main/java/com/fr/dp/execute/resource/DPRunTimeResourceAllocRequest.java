package com.fr.dp.execute.resource;

/**
 * The destination's type must be one that the receiving space implementation accepts.
 */
public interface DPRunTimeResourceAllocRequest {
    /**
     * 获取分配目的地。
     * @return 分配目的地.
     */
    AllocDestination getDestination();

    /**
     * 为什么要分配资源？请加以描述，方便问题的追踪和排查。
     * @return 分配描述。
     */
    String getDescription();
}
