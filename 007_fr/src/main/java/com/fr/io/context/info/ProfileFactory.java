/*
 * Keeps two registries keyed by repository type identity, one for profile classes and one for
 * config classes, which are filled and emptied together.
 */
package com.fr.io.context.info;

import com.fr.io.config.RepositoryConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各仓库类型的描述类和配置类
 */
public class ProfileFactory {

    private static final Map<String, Class<? extends RepositoryProfile>> PROFILES = new ConcurrentHashMap<>();

    private static final Map<String, Class<? extends RepositoryConfig>> CONFIGS = new ConcurrentHashMap<>();

    private ProfileFactory() {
    }

    public static void register(String identity, Class<? extends RepositoryProfile> profileClass, Class<? extends RepositoryConfig> configClass) {
        // Registering an identity again replaces both classes. A null identity or class throws
        // NullPointerException, because ConcurrentHashMap rejects nulls.
        PROFILES.put(identity, profileClass);
        CONFIGS.put(identity, configClass);
    }

    public static void unregister(String identity) {
        // Removing an identity that is not registered changes nothing.
        PROFILES.remove(identity);
        CONFIGS.remove(identity);
    }
}
