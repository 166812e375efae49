/*
 * Installs and uninstalls repositories described by RepositoryProfile objects, tracking each
 * installed component by repository name in an in-memory map. install needs a registered factory
 * for the profile's identity. Inside one Configurations.update transaction targeting the module
 * config class, it then stores the profile's config with the factory's config manager, records the
 * component and adds the profile to the module config. uninstall reverses those steps in its own
 * transaction.
 */
package com.fr.io.installer;

import com.fr.config.Configuration;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.log.FineLoggerFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.Map;

public class RepositoryInstaller implements RepositoryInstallerProvider {

    private final static RepositoryInstallerProvider INSTANCE = new RepositoryInstaller();

    private final Map<String, InstalledComponent> installedComponents = new HashMap<String, InstalledComponent>(8);

    public static RepositoryInstallerProvider getInstance() {
        return INSTANCE;
    }


    @Override
    public InstalledComponent install(final RepositoryProfile profile) {

        final RepositoryFactoryProvider factory = ResourceModuleContext.getFactory(profile.getIdentity());
        if (factory == null) {
            // An unknown identity fails before anything is recorded or written.
            throw new RuntimeException("[Resource] No proper Factory: " + profile.getIdentity() + " available!");
        }
        if (installedComponents.containsKey(profile.getRepoName())) {
            // Reinstalling a repo name is allowed; the new component overwrites the old entry and
            // only a log line marks it.
            FineLoggerFactory.getLogger().info("[Resource] Installed repository: {} will be covered!", profile.getRepoName());
        }
        // The component is generated before the transaction starts; run only records it.
        final InstalledComponent component = profile.generateComponent();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                if (profile.getConfig() != null) {
                    factory.getConfigManager().addConfig(profile.getRepoName(), profile.getConfig());
                }
                installedComponents.put(profile.getRepoName(), component);
                ResourceModuleContext.getConfig().addProfile(profile);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Declares the module config's class as the configuration this transaction
                // updates.
                return new Class[]{ResourceModuleContext.getConfig().getClass()};
            }
        });
        return component;
    }

    @Override
    public void uninstall(final String repoName) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Unknown names are ignored. The config manager comes from the factory of the
                // installed component rather than from a fresh lookup by identity.
                if (installedComponents.containsKey(repoName)) {
                    RepositoryConfigManagerProvider configManager = installedComponents.get(repoName).getFactory().getConfigManager();

                    if (configManager != null) {
                        configManager.removeConfig(repoName);
                    }

                    ResourceModuleContext.getConfig().removeProfile(repoName);
                    installedComponents.remove(repoName);
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{ResourceModuleContext.getConfig().getClass()};
            }
        });

    }

    @Override
    public Map<String, InstalledComponent> findAll() {
        // Returns the live map, not a copy, so changes made by a caller alter the installer's
        // state.
        return installedComponents;
    }

    @Override
    public InstalledComponent find(String id) {
        if (installedComponents.containsKey(id)) {
            return installedComponents.get(id);
        }
        return null;
    }
}
