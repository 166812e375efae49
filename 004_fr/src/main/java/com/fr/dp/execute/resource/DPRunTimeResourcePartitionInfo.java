/*
 * Carries the name needed to create a resource partition.
 */
package com.fr.dp.execute.resource;

/**
 * 创建资源分区所需要的必要信息
 */
public interface DPRunTimeResourcePartitionInfo {

    String getPartitionName();
}
