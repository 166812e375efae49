/*
 * Reads and writes the resource module settings: the selected repository name and the name seen at
 * boot, the work root, fellow identities, option strings, the shared flag, installed repository
 * profiles keyed by name, caching, and the backup strategy.
 */
package com.fr.io.config;

import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.strategy.ResourceRepositoryBackupStrategy;

/**
 * 资源模块配置: 当前仓库, 已安装仓库的描述, 集群共享和缓存
 */
public interface ResourceModuleConfigProvider {

    String getRepositoryName();

    /**
     * ResourceModuleContext reads this name only when it first picks the current repository, so
     * changing it later does not switch a repository that is already chosen.
     */
    void setRepositoryName(String name);

    void setRepoNameOnBoot(String repoNameOnBoot);

    String getRepositoryNameOnBoot();

    String getWorkRoot();

    /**
     * ResourceModuleContext sets this to the chosen repository's root when it first selects one.
     */
    void setWorkRoot(String workRoot);

    String[] getFellows();

    void addFellow(String identity);

    void removeFellow(String identity);

    void removeOption(String option);

    String[] getOptions();

    void addOption(String option);

    boolean isRepoShared();

    void setRepoShared(boolean shared);

    RepositoryProfile[] getProfiles();

    RepositoryProfile getProfile(String repoName);

    void addProfile(RepositoryProfile profile);

    void removeProfile(String repoName);

    boolean isCacheable();

    void setCacheable(boolean cacheable);

    ResourceRepositoryBackupStrategy getBackupStrategy();

    void setBackupStrategy(ResourceRepositoryBackupStrategy backupStrategy);

    void initBackupStrategy();
}
