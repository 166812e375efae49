/*
 * Exposes the current resource repository and the module configuration, and ResourceModuleManager
 * implements it by delegating to ResourceModuleContext.
 */
package com.fr.io.context;

import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.repository.ResourceRepository;

/**
 * 资源仓库上下文: 当前仓库和资源模块配置
 */
public interface RepositoryContextProvider {

    ResourceRepository getCurrentRepo();

    ResourceModuleConfigProvider getConfig();
}
