/*
 * Stores one repository type's connection configs keyed by repository name, and
 * ResourceModuleContext.getRepoConfig reads them through getConfig.
 */
package com.fr.io.config;

/**
 * 一种仓库的各个配置(按仓库名)
 *
 * @param <T> 配置类型
 */
public interface RepositoryConfigManagerProvider<T extends RepositoryConfig> {

    void addConfig(String repoName, T config);

    void removeConfig(String repoName);

    T getConfig(String repoName);
}
