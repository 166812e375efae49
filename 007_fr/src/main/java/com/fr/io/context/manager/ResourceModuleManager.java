/*
 * Singleton that exposes the resource context as a RepositoryContextProvider. The provider holds
 * no state and forwards each call to the static ResourceModuleContext, so every caller sees the
 * same current repository and config.
 */
package com.fr.io.context.manager;

import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.context.RepositoryContextProvider;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;

/**
 * 提供资源仓库上下文
 */
public class ResourceModuleManager {

    private static final ResourceModuleManager INSTANCE = new ResourceModuleManager();

    /**
     * Anonymous delegate created once per manager; because the manager is a singleton, getProvider
     * always returns this same instance.
     */
    private final RepositoryContextProvider provider = new RepositoryContextProvider() {
        @Override
        public ResourceRepository getCurrentRepo() {
            return ResourceModuleContext.getCurrentRepo();
        }

        @Override
        public ResourceModuleConfigProvider getConfig() {
            return ResourceModuleContext.getConfig();
        }
    };

    private ResourceModuleManager() {
    }

    public static ResourceModuleManager getInstance() {
        return INSTANCE;
    }

    public RepositoryContextProvider getProvider() {
        return provider;
    }
}
