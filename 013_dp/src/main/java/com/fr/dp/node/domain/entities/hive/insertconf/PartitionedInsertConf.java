/*
 * Insert configuration for partitioned inserts, holding the list of partitioned fields through a
 * plain getter and setter; the list stays null until set.
 */
package com.fr.dp.node.domain.entities.hive.insertconf;

import com.fr.dp.node.domain.entities.hive.insertconf.partition.PartitionedField;

import java.util.List;

/**
 * @description 分区的插入
 */
public class PartitionedInsertConf extends InsertConf {
    private List<PartitionedField> partitionedFields;


    public List<PartitionedField> getPartitionedFields() {
        return partitionedFields;
    }

    public void setPartitionedFields(List<PartitionedField> partitionedFields) {
        this.partitionedFields = partitionedFields;
    }
}
