/*
 * Describes one installed repository as a serializable bean: its type identity, name, work root
 * and typed connection config. update refreshes the connection config from a saved one.
 * generateComponent looks up the factory for the type through ResourceModuleContext and pairs it
 * with this profile. InstalledComponent later uses that pair to build the repository from repoName
 * and workRoot.
 */
package com.fr.io.context.info;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.ResourceModuleContext;

import java.io.Serializable;

/**
 * 一个已安装仓库的描述: 仓库类型, 仓库名, 根目录和连接配置
 *
 * @param <T> 连接配置类型
 */
public class RepositoryProfile<T extends RepositoryConfig> implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String identity;

    private String repoName;

    private String workRoot;

    private T config;

    public RepositoryProfile() {
    }

    public RepositoryProfile(String identity, String repoName, String workRoot, T config) {
        this.identity = identity;
        this.repoName = repoName;
        this.workRoot = workRoot;
        this.config = config;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getRepoName() {
        return repoName;
    }

    public void setRepoName(String repoName) {
        this.repoName = repoName;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    public void setWorkRoot(String workRoot) {
        this.workRoot = workRoot;
    }

    public T getConfig() {
        return config;
    }

    public void setConfig(T config) {
        this.config = config;
    }

    /**
     * 用保存的同名配置刷新连接配置
     *
     * @param repoName 仓库名
     */
    public void update(String repoName) {
        // A profile without a connection config is left unchanged instead of failing.
        if (config != null) {
            config.update(repoName);
        }
    }

    /**
     * @return 由本描述和对应类型的仓库工厂组成的组件
     */
    public InstalledComponent generateComponent() {
        // The factory is found by this profile's identity. The type parameter of the returned
        // factory is taken on trust from the caller's T.
        RepositoryFactoryProvider<T> factory = ResourceModuleContext.getFactory(identity);
        if (factory == null) {
            // Thrown instead of returning null, so callers reach their failure handling;
            // ResourceModuleContext.select catches it and falls back to the local repository.
            throw new IllegalStateException("[Resource] No repository factory for " + identity);
        }
        // Each call returns a new component, so its repository is built again on first use.
        return new InstalledComponent(this, factory);
    }
}
