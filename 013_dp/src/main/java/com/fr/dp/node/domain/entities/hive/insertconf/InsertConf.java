package com.fr.dp.node.domain.entities.hive.insertconf;

/**
 * @description 插入配置抽象
 */
abstract public class InsertConf {

}
