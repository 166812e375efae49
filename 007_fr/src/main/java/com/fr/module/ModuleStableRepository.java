/*
 * Per-module store of singletons keyed by class, and of shared values listed under StableKey keys
 * that modules add to and read back.
 */
package com.fr.module;

import java.util.List;

/**
 * 模块自身的单例和共享数据仓库
 */
public interface ModuleStableRepository {

    <T> void setSingleton(Class<T> clazz, T value);

    <T> T getSingleton(Class<T> clazz);

    <T> T removeSingleton(Class<T> clazz);

    <T> void addMutable(StableKey<T> key, T[] mutable);

    /**
     * @return 本仓库中该键的数据，按登记顺序
     */
    <T> List<T> findMutableBackwards(StableKey<T> key);

    void clearMutable(StableKey key);
}
