/*
 * Singleton factory that returns a new FileSystemRepository for each produce call;
 * ResourceModuleContext uses it for the local fallback repository.
 */
package com.fr.io.repository.base.fs;

import com.fr.io.repository.ResourceRepository;

/**
 * 创建本地文件系统仓库
 */
public class FSRepositoryFactory {

    private static final FSRepositoryFactory INSTANCE = new FSRepositoryFactory();

    private FSRepositoryFactory() {
    }

    public static FSRepositoryFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param repoName 仓库名
     * @param workRoot 仓库根目录
     */
    public ResourceRepository produce(String repoName, String workRoot) {
        // Nothing is cached, so two calls with the same arguments give two separate instances.
        return new FileSystemRepository(repoName, workRoot);
    }
}
