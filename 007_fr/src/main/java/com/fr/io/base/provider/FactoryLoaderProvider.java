/*
 * Registry contract for repository factories: add a factory, or remove or fetch one by its
 * identity string.
 */
package com.fr.io.base.provider;

import com.fr.io.config.RepositoryConfig;

/**
 * 仓库工厂的注册表
 */
public interface FactoryLoaderProvider {

    <T extends RepositoryConfig> void add(RepositoryFactoryProvider<T> service);

    void remove(String identity);

    <T extends RepositoryConfig> RepositoryFactoryProvider<T> get(String identity);
}
