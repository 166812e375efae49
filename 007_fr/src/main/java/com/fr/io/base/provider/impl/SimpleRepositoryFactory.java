/*
 * Base factory for repositories with no connection settings. It stores only the identity passed to
 * its constructor. It returns null for the profile class, config class and config manager, leaving
 * produce to subclasses.
 */
package com.fr.io.base.provider.impl;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.context.info.RepositoryProfile;

import java.io.Serializable;

/**
 * 不需要连接配置的仓库工厂
 */
public abstract class SimpleRepositoryFactory<T extends RepositoryConfig> implements RepositoryFactoryProvider<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String identity;

    protected SimpleRepositoryFactory(String identity) {
        this.identity = identity;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public Class<? extends RepositoryProfile> getProfileClass() {
        return null;
    }

    @Override
    public Class<? extends RepositoryConfig> getConfigClass() {
        return null;
    }

    @Override
    public RepositoryConfigManagerProvider<T> getConfigManager() {
        return null;
    }
}
