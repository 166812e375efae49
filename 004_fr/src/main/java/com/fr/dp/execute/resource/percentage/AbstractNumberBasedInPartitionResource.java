/*
 * Base for resources that carry a numeric capacity and the name of the partition they were
 * allocated from.
 */
package com.fr.dp.execute.resource.percentage;

import com.fr.dp.execute.resource.number.AbstractNumberBasedResource;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Preconditions;

/**
 * 所有的具有数字容量和分区属性的资源父类
 *
 * @param <T> 保存数字容量数字类型
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractNumberBasedInPartitionResource<T extends Number> extends
        AbstractNumberBasedResource<T> implements DPInPartitionedResource {

    private final String partitionName;


    protected AbstractNumberBasedInPartitionResource(String id, String description, T capacity, String partitionName) {
        super(id, description, capacity);
        // The partition name must pass StringUtils.isNotEmpty, otherwise IllegalArgumentException;
        // the partitioned space looks up the partition by this name when freeing.
        Preconditions.checkArgument(StringUtils.isNotEmpty(partitionName));
        this.partitionName = partitionName;
    }

    @Override
    public String getPartitionName() {
        return partitionName;
    }

    /**
     * Ends with a newline so a partition listing shows one resource per line.
     */
    public String showResourceInfo() {
        return String.format("resourceId:%s, description:%s, capacity:%s, partitionName:%s\n",
                getId(), getDescription(), getCapacity(), getPartitionName());
    }


}
