package com.fr.dp.node.domain.entities.hive.insertconf;

/**
 * @description 不分区的插入
 */
public class NoPartitionInsertConf extends InsertConf {
}
