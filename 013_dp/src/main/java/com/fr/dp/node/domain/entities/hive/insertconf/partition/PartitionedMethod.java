package com.fr.dp.node.domain.entities.hive.insertconf.partition;

/**
 * @description hive 表分区类型
 */
public enum  PartitionedMethod {

    /**
     * A STATIC field must carry a value, which MaxComputeWriteNode.check enforces; a DYNAMIC field
     * needs none.
     */
    STATIC,  DYNAMIC,
}
