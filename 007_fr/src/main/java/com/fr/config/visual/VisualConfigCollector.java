package com.fr.config.visual;

import com.fr.config.Configuration;
import com.fr.stable.collections.combination.Triple;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Static registry of visual configuration entries. Registering a key again replaces the earlier
 * entry. The configuration argument is not stored.
 */
public final class VisualConfigCollector {
    private static final Map<String, Triple<String, String, Predicate<String>>> CONFIG_MAP = new ConcurrentHashMap<>();

    private VisualConfigCollector() {

    }

    /**
     * 注册可视化配置
     * @param configuration 配置项
     * @param beanName 配置项的名称
     * @param prefix 配置项的中文名称
     * @param suffix 后缀（描述信息）
     * @param predicate 判断配置是否载入的条件
     */
    public static void registerConfig(Configuration configuration, String beanName, String prefix, String suffix, Predicate<String> predicate) {
        CONFIG_MAP.put(beanName, Triple.wrap(prefix, suffix, predicate));
    }

    /**
     * 注册可视化配置
     * @param configuration 配置项
     * @param prefix 配置项的中文名称
     * @param suffix 后缀（描述信息）
     * @param predicate 判断配置是否载入的条件
     */
    public static void registerConfig(Configuration configuration, String prefix, String suffix, Predicate<String> predicate) {
        // The prefix doubles as the key, so two registrations with the same prefix overwrite each
        // other.
        CONFIG_MAP.put(prefix, Triple.wrap(prefix, suffix, predicate));
    }

    /**
     * 获取所有的可视化配置
     * @return 所有的可视化项
     */
    public static Map<String, Triple<String, String, Predicate<String>>> getConfigs() {
        // Read-only view that still reflects later registrations.
        return Collections.unmodifiableMap(CONFIG_MAP);
    }

}
