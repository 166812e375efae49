/*
 * Singleton factory, named EhCache through its superclass constructor, whose produce wraps the
 * repository that ResourceModuleContext reports as current in an EhCacheRepository backed by the
 * sync module's cache.
 */
package com.fr.io.cache.repository;

import com.fr.io.SyncModuleContext;
import com.fr.io.base.provider.impl.SimpleRepositoryFactory;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;

/**
 * cache仓库工厂
 */
public class EhCacheRepositoryFactory extends SimpleRepositoryFactory {

    private static final long serialVersionUID = 4599058873426394444L;

    public static EhCacheRepositoryFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EhCacheRepositoryFactory() {
        super("EhCache");
    }

    @Override
    public ResourceRepository produce(String repoName, String description) {
        return new EhCacheRepository(repoName, ResourceModuleContext.getCurrentRepo(),
                SyncModuleContext.getCacheContext().getCache());
    }

    private static final class InstanceHolder {
        static final EhCacheRepositoryFactory INSTANCE = new EhCacheRepositoryFactory();
    }
}
