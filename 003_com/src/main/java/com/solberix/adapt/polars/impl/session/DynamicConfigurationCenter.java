package com.solberix.adapt.polars.impl.session;

import java.util.Set;

/**
 * Configuration store that pushes key/value settings to polars. Global settings use only a key;
 * node-scoped settings add a group and node name. Keys can be paused and resumed without being
 * removed, and sync forces a push.
 */
public interface DynamicConfigurationCenter {

    /**
     * 启动配置中心服务
     */
    void start();

    /**
     * 关闭配置中心服务
     */
    void close();

    /**
     * 设置全局生效的配置
     *
     * @param key   配置key
     * @param value 配置value
     */
    void set(String key, String value);

    /**
     * 设置特定节点才生效的配置
     *
     * @param group 节点分组
     * @param node  节点名字
     * @param key   配置key
     * @param value 配置value
     */
    void set(String group, String node, String key, String value);

    /**
     * 获取全局生效的配置
     *
     * @param key 配置key
     * @return 配置value
     */
    String get(String key);

    /**
     * 获取特定节点才能获取到的配置
     *
     * @param group 节点分组
     * @param node  节点名字
     * @param key   配置key
     * @return 配置value
     */
    String get(String group, String node, String key);

    /**
     * 暂停下发某个key
     *
     * @param key 配置key
     */
    void stop(String key);

    /**
     * 恢复下发某个key
     *
     * @param key 配置key
     */
    void resume(String key);

    /**
     * 获取所有可用的key
     *
     * @return 所有可用的key
     */
    Set<String> getAllKeys();

    /**
     * 强制同步配置到polars
     */
    void sync();
}
