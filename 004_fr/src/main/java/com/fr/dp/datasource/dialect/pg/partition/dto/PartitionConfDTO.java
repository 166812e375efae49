/*
 * Carries a list of partition keys; the constructor and setter store the given list reference as
 * it is, without copying or null checks.
 */
package com.fr.dp.datasource.dialect.pg.partition.dto;

import java.util.List;

public class PartitionConfDTO {

    List<PartitionKeyBean> partitionKeys;

    public PartitionConfDTO(List<PartitionKeyBean> partitionKeys) {
        this.partitionKeys = partitionKeys;
    }

    public List<PartitionKeyBean> getPartitionKeys() {
        return partitionKeys;
    }

    public void setPartitionKeys(List<PartitionKeyBean> partitionKeys) {
        this.partitionKeys = partitionKeys;
    }
}
