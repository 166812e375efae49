/*
 * Activator for the datasource module. On start it clears removed driver jars, initialises driver
 * loading, announces the module and registers the child-first and child-only driver class loaders.
 * After every module has started, it wires the datasource API factory to the connection, JDBC
 * security and common providers, prepares certificate paths and gives a fresh UUID to any
 * connection whose identity repeats an earlier one. prepare registers the product version and the
 * locale bundle path. stop shuts driver loading down, clears removed jars again and resets the
 * class loader registry.
 */
package com.fr.data;

import com.fr.data.core.db.JDBCSecurityConfiguration;
import com.fr.data.core.db.comon.CommonProviderImpl;
import com.fr.data.driver.DriverLoaderManager;
import com.fr.data.driver.classloader.DriverClassLoaderHelper;
import com.fr.data.driver.classloader.impl.ChildFirstDriverClassLoader;
import com.fr.data.driver.classloader.impl.ChildOnlyDriverClassLoader;
import com.fr.data.driver.constants.DriverLoaderStrategies;
import com.fr.data.driver.util.DriverJarFileHelper;
import com.fr.data.impl.Connection;
import com.fr.data.security.SecurityUtils;
import com.fr.data.security.ssl.SslUtils;
import com.fr.datasource.api.DatasourceApiFactory;
import com.fr.event.EventDispatcher;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterMutableKey;
import com.fr.locale.InterProviderFactory;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.module.Activator;
import com.fr.module.ModuleAttribute;
import com.fr.module.ModuleEvent;
import com.fr.module.extension.Prepare;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DatasourceActivator extends Activator implements Prepare {


    public void start() {

        DriverJarFileHelper.removeDeletedJar();
        DriverLoaderManager.init();
        EventDispatcher.fire(ModuleEvent.MajorModuleStarting, InterProviderFactory.getProvider().getLocText("Fine-Datasource_Module_Name"));
        registerDriverClassLoader();
    }

    @Override
    public void afterAllStart() {
        DatasourceApiFactory.setConnectionConfigProvider(ConnectionConfig.getInstance());
        DatasourceApiFactory.setJdbcSecurityConfigurationProvider(JDBCSecurityConfiguration.getInstance());
        DatasourceApiFactory.setCommonProvider(new CommonProviderImpl());
        SecurityUtils.createCertificatesPath();
        SslUtils.cleanOldFile();

        // The first connection in iteration order keeps a non-empty identity. Any later connection
        // with the same identity gets a random UUID, written inside a Configurations.update worker
        // for ConnectionConfig. Example: if A and B both carry "x", A stays at "x" and B moves to
        // a new UUID.
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        Set<String> idSet = new HashSet<>();

        for (final Connection value : connections.values()) {

            String identity = value.getIdentity();
            // Null or empty identities are skipped, so they are never checked for duplicates.
            if (identity != null && !identity.isEmpty()) {

                if (idSet.contains(identity)) {

                    Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
                        public void run() {
                            value.setIdentity(UUID.randomUUID().toString());
                        }
                    });
                }

                // The original identity is recorded, not the replacement UUID, so a third
                // connection with the same value is also renamed.
                idSet.add(identity);
            }
        }

    }

    public void stop() {
        DriverLoaderManager.stop();
        DriverJarFileHelper.removeDeletedJar();
        resetDriverClassLoader();
    }

    public void prepare() {
        ProductVersionManager.getInstance().register(
                ProductVersion.create(
                        "Fine-Datasource_Module_Name",
                        "datasource",
                        getModule().getAttribute(ModuleAttribute.Version),
                        getModule().getAttribute(ModuleAttribute.Level),
                        "build-datasource.txt",
                        "version-datasource.txt")
        );

        this.addMutable(InterMutableKey.Path, new LocaleMarker[]{LocaleMarker.create("com/fr/i18n/datasource/ds", LocaleScope.SERVER)});
    }

    /**
     * Maps each loader strategy constant to its class loader implementation;
     * resetDriverClassLoader clears this mapping on stop.
     */
    private void registerDriverClassLoader() {
        DriverClassLoaderHelper.INSTANCE.register(DriverLoaderStrategies.CHILD_FIRST, ChildFirstDriverClassLoader.class);
        DriverClassLoaderHelper.INSTANCE.register(DriverLoaderStrategies.CHILD_ONLY, ChildOnlyDriverClassLoader.class);
    }

    public void resetDriverClassLoader() {
        DriverClassLoaderHelper.INSTANCE.reset();
    }
}
