/*
 * Gives a resource the name of the partition holding it.
 */
package com.fr.dp.execute.resource.percentage;

/**
 * 所有的具有分区属性的资源父类
 */
public interface DPInPartitionedResource {
    String getPartitionName();
}
