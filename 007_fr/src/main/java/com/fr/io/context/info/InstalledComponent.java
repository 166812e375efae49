/*
 * Pairs a repository profile with its factory and builds the repository lazily, once, from the
 * profile's name and work root.
 */
package com.fr.io.context.info;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.repository.ResourceRepository;

/**
 * 一个已安装的仓库: 描述, 工厂和第一次使用时建立的仓库
 */
public class InstalledComponent {

    private final RepositoryProfile<?> profile;

    private final RepositoryFactoryProvider<?> factory;

    /**
     * Null until the first getRepository call; it is set while holding the instance lock.
     */
    private volatile ResourceRepository repository;

    public InstalledComponent(RepositoryProfile<?> profile, RepositoryFactoryProvider<?> factory) {
        this.profile = profile;
        this.factory = factory;
    }

    public RepositoryProfile<?> getProfile() {
        return profile;
    }

    public RepositoryFactoryProvider getFactory() {
        return factory;
    }

    /**
     * Synchronized, so concurrent first calls produce exactly one repository. If produce throws,
     * the field stays null and the next call tries again.
     */
    public synchronized ResourceRepository getRepository() {
        if (repository == null) {
            repository = factory.produce(profile.getRepoName(), profile.getWorkRoot());
        }
        return repository;
    }
}
