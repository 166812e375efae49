package com.fr.dp.execute.resource;

import com.fr.dp.exception.FineDPException;

/**
 * 分区表示一个资源逻辑隔离区域。在集群环境下，如果一些资源管理，逻辑需要在各个集群节点继续，一定需要通过一些集群统一的协调手段，实现不同节点上逻辑一致。资源分区概念将此提炼出来。
 */
public interface DPRunTimeResourceSpace<SPACE_INFO extends DPRuntimeResourceSpaceInfo, ALLOC_REQUEST extends DPRunTimeResourceAllocRequest, RESOURCE extends DPRunTimeResource, PARTITION_INFO extends DPRunTimeResourcePartitionInfo> {
    /**
     * 用来申请特定目的地固定资源.
     *
     * @param allocRequest 资源申请.
     * @return RESOURCE 资源 为 null 代表没有申请到资源，否则代表申请成功.
     */
    DPRunTimeResourceAllocateResult<RESOURCE> alloc(ALLOC_REQUEST allocRequest);

    /**
     * 释放资源.
     *
     * @param resource 待释放资源
     */
    void free(RESOURCE resource);

    /**
     * 声明一个分区，如果存在，会抛出分区已存在的信息
     * @param partitionInfo 分区信息
     * @throws FineDPException 抛出异常.
     */
    void partition(PARTITION_INFO partitionInfo) throws FineDPException;

    /**
     * 声明一个分区，如果存在，会重置分区数据
     * @param partitionInfo 分区信息
     * @throws FineDPException 抛出异常.
     */
    void resetPartition(PARTITION_INFO partitionInfo) throws FineDPException;

    /**
     * 删除一个分区，如果不存在则报错。
     * @param partitionInfo 分区相关
     * @throws FineDPException 抛出异常.
     */
    void deletePartition(PARTITION_INFO partitionInfo) throws FineDPException;

    /**
     * 删除一个分区，如果不存在则不报错。
     * @param partitionInfo 分区相关
     * @throws FineDPException 抛出异常.
     */
    void deletePartitionIfExists(PARTITION_INFO partitionInfo) throws FineDPException;


    /**
     * @param spaceInfo 只用来标识当前的运行时资源空间是哪个。
     * @throws FineDPException 抛出异常.
     */
    void reset(SPACE_INFO spaceInfo) throws FineDPException;
}
