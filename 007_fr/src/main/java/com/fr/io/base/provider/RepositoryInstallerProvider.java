/*
 * Contract to install a repository from its profile, uninstall one by name, and find installed
 * components by id or all at once.
 */
package com.fr.io.base.provider;

import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryProfile;

import java.util.Map;

/**
 * 安装和卸载仓库
 */
public interface RepositoryInstallerProvider {

    InstalledComponent install(RepositoryProfile profile);

    void uninstall(String repoName);

    Map<String, InstalledComponent> findAll();

    InstalledComponent find(String id);
}
