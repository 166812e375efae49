/*
 * Keeps one DriverClassLoaderWrapper per JDBC driver name in a shared static map. This lets driver
 * jars load in their own class loaders, with each name loaded only once. init fills the map from
 * DriverLoaderConfig. Lookups through getClassLoader or getTempClassLoader also create and cache a
 * wrapper when the config knows the name. remove and reload destroy a wrapper before dropping or
 * recreating it. stop destroys every wrapper and empties the map, after which init or later
 * lookups can fill it again.
 */
package com.fr.data.driver;

import com.fr.data.driver.config.DriverLoaderConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.DriverClassLoaderWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * JDBC驱动加载器管理
 * 目的1：把使用的类加载器做沙化，使得jdbc jar包不影响主系统。
 * 目的2：同一个驱动名下的jar只加载一次，一共可以同时维护多个驱动类加载器
 */

public class DriverLoaderManager {

    /**
     * Shared by every static method; the HashMap is passed through ActivatorToolBox.sandbox before
     * use.
     */
    private static Map<String, DriverClassLoaderWrapper> driverLoaderMap = ActivatorToolBox.sandbox(new HashMap<String, DriverClassLoaderWrapper>());

    /**
     * 注册驱动类加载器
     *
     * @param name 驱动类加载器名称
     */
    public static void registry(String name) {
        // StringUtils.isEmpty rejects both null and "", so no wrapper is ever registered under an
        // empty key.
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("driver name should not be null");
        }

        DriverClassLoaderWrapper wrapper = new DriverClassLoaderWrapper(name);
        // put replaces any wrapper already held under this name.
        driverLoaderMap.put(name, wrapper);
    }

    /**
     * 删除驱动类加载器
     *
     * @param name 驱动类加载器名称
     */
    public static void remove(String name) {
        // The wrapper is destroyed before its entry is dropped; removing an unknown name does
        // nothing.
        if (driverLoaderMap.containsKey(name)) {
            DriverClassLoaderWrapper wrapper = driverLoaderMap.get(name);
            wrapper.destroy(true);
        }
        driverLoaderMap.remove(name);
    }

    /**
     * 热部署时关闭和重启驱动类加载器，解决jar包的修改替换
     *
     * @param name 驱动类加载器名称
     */
    public static void reload(String name) {
        if (driverLoaderMap.containsKey(name)) {
            DriverClassLoaderWrapper driverLoader = driverLoaderMap.get(name);
            // A fresh wrapper is registered only when destroy reports success; otherwise the old
            // wrapper stays in the map, and unregistered names are ignored.
            boolean destroyed = driverLoader.destroy(true);
            if (destroyed) {
                registry(name);
            }
        }
    }

    /**
     * 获取驱动名集合
     *
     * @return 驱动名
     */
    public static Set<String> getDriverNames() {
        // Returns the map's own key set, so it reflects later registrations and removals.
        return driverLoaderMap.keySet();
    }

    /**
     * 使用驱动在Map中的键获取ClassLoader
     *
     * @param name 使用的ClassLoader在Map中的键
     * @return ClassLoader
     */
    public static ClassLoader getClassLoader(String name) {
        DriverClassLoaderWrapper classLoaderWrapper = getClassLoaderWrapper(name);
        // Returns null when neither the map nor DriverLoaderConfig knows the name.
        if (classLoaderWrapper != null) {
            FineLoggerFactory.getLogger().info("Use ClassLoader: {}", name);
            return classLoaderWrapper.getClassLoader();
        }
        return null;
    }

    /**
     * 使用驱动在Map中的键获取临时类加载器
     *
     * @param name     驱动名在Map中的key
     * @param jarPaths jar包的绝对路径集合
     * @return 驱动类加载器
     */
    public static ClassLoader getTempClassLoader(String name, String[] jarPaths) {
        DriverClassLoaderWrapper classLoaderWrapper = getClassLoaderWrapper(name);
        if (classLoaderWrapper != null) {
            FineLoggerFactory.getLogger().info("Use ClassLoader: {}", name);
            // Uses the same lookup as getClassLoader, but delegates to the wrapper's temporary
            // loader for the given absolute jar paths.
            return classLoaderWrapper.getTempClassLoader(jarPaths);
        }
        return null;
    }

    /**
     * 初始化
     */
    public static void init() {
        Map<String, DriverLoader> driverLoaders = DriverLoaderConfig.getInstance().getDriverLoaders();
        // Calls registry for each configured name, so any existing entry under the same name is
        // replaced.
        for (String name : driverLoaders.keySet()) {
            registry(name);
        }
    }

    /**
     * 停止
     */
    public static void stop() {
        Collection<DriverClassLoaderWrapper> values = driverLoaderMap.values();
        for (DriverClassLoaderWrapper driverLoader : values) {
            // Each wrapper is destroyed before clear, so none is dropped while still live.
            driverLoader.destroy(true);
        }
        driverLoaderMap.clear();
    }

    private static DriverClassLoaderWrapper getClassLoaderWrapper(String name) {
        // An empty name bypasses the cache but is still looked up in DriverLoaderConfig.
        if (!StringUtils.isEmpty(name) && driverLoaderMap.containsKey(name)) {
            return driverLoaderMap.get(name);
        }

        // Lazily creates and caches a wrapper for a configured driver that is not yet registered,
        // so the first lookup after stop rebuilds it.
        if (DriverLoaderConfig.getInstance().getDriverLoader(name) != null) {
            DriverClassLoaderWrapper classLoaderWrapper = new DriverClassLoaderWrapper(name);
            driverLoaderMap.put(name, classLoaderWrapper);
            return classLoaderWrapper;
        }
        return null;
    }
}
