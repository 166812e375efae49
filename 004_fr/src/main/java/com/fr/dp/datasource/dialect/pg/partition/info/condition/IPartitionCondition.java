/*
 * Empty marker type bounding the condition parameter of partition configs.
 */
package com.fr.dp.datasource.dialect.pg.partition.info.condition;

public interface IPartitionCondition {
    
}
