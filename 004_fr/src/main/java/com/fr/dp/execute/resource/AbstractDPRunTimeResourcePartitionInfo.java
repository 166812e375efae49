/*
 * Base for partition info holding the partition name, which must pass StringUtils.isNotEmpty,
 * otherwise Guava's checkArgument throws IllegalArgumentException at construction.
 */
package com.fr.dp.execute.resource;

import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Preconditions;

public abstract class AbstractDPRunTimeResourcePartitionInfo implements DPRunTimeResourcePartitionInfo {
    private final String partitionName;

    protected AbstractDPRunTimeResourcePartitionInfo(String partitionName) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(partitionName));
        this.partitionName = partitionName;
    }

    @Override
    public String getPartitionName() {
        return this.partitionName;
    }
}
