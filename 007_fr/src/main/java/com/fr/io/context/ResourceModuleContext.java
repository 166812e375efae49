/*
 * Picks and caches the process-wide current repository, and hands out the module config and the
 * repository factory for each type. The first getCurrentRepo call runs select, which looks up the
 * configured name among installed components, then among saved profiles, and otherwise builds a
 * file-system repository at the workspace path. The chosen repository's root is then written into
 * the module config. getConfig calls getCurrentRepo first, so that root is set before anyone reads
 * the config. getRepoConfig chains the factory lookup and the config manager lookup.
 */
package com.fr.io.context;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.cache.repository.EhCacheRepository;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.config.ResourceModuleConfig;
import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.factory.FactoryLoader;
import com.fr.io.installer.RepositoryInstaller;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.repository.base.fs.FSRepositoryFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

/**
 * 资源模块的入口: 当前资源仓库, 模块配置和仓库工厂.
 * 当前仓库在第一次使用时按配置的仓库名选出, 没有配置或选不出时为工作目录上的本地仓库.
 */
public class ResourceModuleContext {

    /**
     * Repository name given to the local fallback repository.
     */
    private static final String LOCAL_ENV = "LOCAL_ENV";

    /**
     * Volatile, so the unlocked read in getCurrentRepo sees a fully published repository; it is
     * written only while holding the class lock.
     */
    private static volatile ResourceRepository current;

    private ResourceModuleContext() {
    }

    /**
     * @return 当前仓库
     */
    public static ResourceRepository getCurrentRepo() {
        // Double-checked locking: the local copy avoids a second volatile read on the fast path,
        // and the recheck under the lock keeps two racing threads from both running select.
        ResourceRepository repo = current;
        if (repo == null) {
            synchronized (ResourceModuleContext.class) {
                if (current == null) {
                    current = select();
                    // Runs inside the lock, so the work root is recorded once, and for the
                    // repository that was actually stored.
                    ResourceModuleConfig.getInstance().setWorkRoot(current.getWorkRoot());
                }
                repo = current;
            }
        }
        return repo;
    }

    /**
     * @return 实际读写的仓库: 当前仓库是缓存仓库时为其下层仓库
     */
    public static ResourceRepository getRealCurrentRepo() {
        ResourceRepository repo = getCurrentRepo();
        // Unwraps a single EhCacheRepository layer; any other repository is returned as it is.
        return repo instanceof EhCacheRepository ? ((EhCacheRepository) repo).getSub() : repo;
    }

    /**
     * @return 资源模块配置, 其根目录为当前仓库的根目录
     */
    public static ResourceModuleConfigProvider getConfig() {
        // Called only for its side effect, which makes sure selection has run and the work root is
        // set before the config is returned.
        getCurrentRepo();
        return ResourceModuleConfig.getInstance();
    }

    /**
     * @param identity 仓库类型
     * @return 该类型的仓库工厂, 没有时为 null
     */
    public static <T extends RepositoryConfig> RepositoryFactoryProvider<T> getFactory(String identity) {
        return FactoryLoader.getInstance().get(identity);
    }

    /**
     * @param identity 仓库类型
     * @param repoName 仓库名
     * @return 保存的连接配置, 没有时为 null
     */
    public static RepositoryConfig getRepoConfig(String identity, String repoName) {
        // Returns null when no factory is registered for the type, when the factory has no config
        // manager, or when the manager has no config under that name.
        RepositoryFactoryProvider<RepositoryConfig> factory = getFactory(identity);
        if (factory == null) {
            return null;
        }
        RepositoryConfigManagerProvider<RepositoryConfig> manager = factory.getConfigManager();
        return manager == null ? null : manager.getConfig(repoName);
    }

    private static ResourceRepository select() {
        String name = ResourceModuleConfig.getInstance().getRepositoryName();
        // A null or empty name skips the lookup and goes straight to the local repository.
        if (StringUtils.isNotEmpty(name)) {
            try {
                InstalledComponent component = RepositoryInstaller.getInstance().find(name);
                if (component == null) {
                    // If the repository is not installed, a saved profile with that name is turned
                    // into a component. generateComponent throws when its type has no factory, and
                    // the catch below turns that into the local fallback.
                    RepositoryProfile profile = ResourceModuleConfig.getInstance().getProfile(name);
                    component = profile == null ? null : profile.generateComponent();
                }
                if (component != null) {
                    // Any RuntimeException from finding, generating or building the repository is
                    // caught below, so a current repository is always chosen.
                    return component.getRepository();
                }
                FineLoggerFactory.getLogger().warn("[Resource] Repository {} is not installed, the local repository is used.", name);
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error("[Resource] Repository " + name + " is not available, the local repository is used.", e);
            }
        }
        // Local fallback, rooted at the current workspace path.
        return FSRepositoryFactory.getInstance().produce(LOCAL_ENV, WorkContext.getCurrent().getPath());
    }
}
