package com.fr.collections.config;

/**
 * 共享集合的存储配置
 */
public interface CollectionsConfig {

    /**
     * @return 存储类型，例如 redis
     */
    String getType();

    /**
     * @return 键的前缀
     */
    String getKeyPrefix();
}
