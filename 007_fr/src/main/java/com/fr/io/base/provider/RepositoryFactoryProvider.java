package com.fr.io.base.provider;

import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.repository.ResourceRepository;

/**
 * 一种资源仓库的工厂
 *
 * @param <T> 连接配置类型
 */
public interface RepositoryFactoryProvider<T extends RepositoryConfig> {

    /**
     * @return 仓库类型
     */
    String getIdentity();

    /**
     * @return 描述类, 没有时为 null
     */
    Class<? extends RepositoryProfile> getProfileClass();

    /**
     * @return 配置类, 没有时为 null
     */
    Class<? extends RepositoryConfig> getConfigClass();

    /**
     * @return 配置管理, 没有连接配置的仓库为 null
     */
    RepositoryConfigManagerProvider<T> getConfigManager();

    /**
     * @param repoName 仓库名
     * @param workRoot 根目录
     * @return 仓库
     */
    ResourceRepository produce(String repoName, String workRoot);
}
