/*
 * Keeps a process-wide registry of repository factories keyed by their identity in a concurrent
 * map. It mirrors each registration into ProfileFactory so that the identity maps to its profile
 * and config classes.
 */
package com.fr.io.factory;

import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.info.ProfileFactory;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FactoryLoader implements FactoryLoaderProvider {

    private static final FactoryLoaderProvider INSTANCE = new FactoryLoader();

    private final Map<String, RepositoryFactoryProvider> factoryMap = new ConcurrentHashMap<String, RepositoryFactoryProvider>(8);

    public static FactoryLoaderProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public <T extends RepositoryConfig> void add(RepositoryFactoryProvider<T> service) {
        // Another factory with the same identity is replaced. ProfileFactory registration happens
        // only when both the profile class and the config class are present.
        factoryMap.put(service.getIdentity(), service);
        if (service.getProfileClass() != null && service.getConfigClass() != null) {
            ProfileFactory.register(service.getIdentity(), service.getProfileClass(), service.getConfigClass());
        }
        FineLoggerFactory.getLogger().info("[Resource] Repository factory: {} is added!", service.getIdentity());
    }

    @Override
    public void remove(String identity) {
        RepositoryFactoryProvider provider = factoryMap.remove(identity);
        if (provider != null) {
            FineLoggerFactory.getLogger().info("[Resource] Repository factory: {} is removed!", identity);
        }
        // Runs even when no factory was stored under this identity.
        ProfileFactory.unregister(identity);
    }

    @Override
    public <T extends RepositoryConfig> RepositoryFactoryProvider<T> get(String identity) {
        // Returns null for an unknown identity.
        return factoryMap.get(identity);
    }
}
