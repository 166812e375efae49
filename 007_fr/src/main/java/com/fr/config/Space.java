package com.fr.config;

/**
 * 配置所在的空间
 */
public enum Space {

    /**
     * 只属于本节点
     */
    LOCAL,

    /**
     * 集群共享
     */
    SHARED
}
