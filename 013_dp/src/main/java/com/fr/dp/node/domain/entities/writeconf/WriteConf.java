package com.fr.dp.node.domain.entities.writeconf;

/**
 * 属性，各种模式之间是可以互相切换的，这些属性共用
 */
public abstract class WriteConf {

}
