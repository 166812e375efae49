/*
 * Keeps factories keyed by module name and instances keyed by instance name, and drives them
 * through load, prepare, start, stop, destroy and unload. A factory must be loaded before any
 * instance of it is prepared, and an instance must be prepared before it can be started or
 * stopped; destroy accepts only instances in a done state. The lock makes each check-then-put on
 * the two maps atomic. Factory hooks and destroy run after the lock is released, except in
 * prepareModule, which holds the lock for its whole sequence. Configuration is fetched per module
 * name and role name and parsed as Properties text.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.ConfigurationManager;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * simple module manager
 */

public class SimpleModuleManager implements ModuleManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleModuleManager.class);

    // key:module name , module's factory
    public final Map<String, ModuleFactory> factories = new ConcurrentHashMap<>();

    // key: module instance name , module
    public final Map<String, Module> modules = new ConcurrentHashMap<>();

    /**
     * Set by setLocalEnvProperties; null until then, and that null is what refreshConfig receives.
     */
    private Properties currentLocalEnv;
    private final Lock lock = new ReentrantLock();
    private final ConfigurationManager configurationManager;
    private final RoleIdentity roleIdentity;
    private final ModuleSession moduleSession;

    /**
     * ModuleManager's constructor
     *
     * @param configurationManager
     * @param roleIdentity
     * @param moduleSession
     */
    protected SimpleModuleManager(ConfigurationManager configurationManager, RoleIdentity roleIdentity, ModuleSession moduleSession) {
        this.configurationManager = Preconditions.checkNotNull(configurationManager);
        this.roleIdentity = Preconditions.checkNotNull(roleIdentity);
        this.moduleSession = Preconditions.checkNotNull(moduleSession);
    }

    @Override
    public void setLocalEnvProperties(Properties localEnv) {
        // Wraps localEnv as defaults instead of copying it, so lookups fall through to localEnv
        // and later changes to it stay visible.
        currentLocalEnv = new Properties(localEnv);
    }

    /**
     * get ModuleFactory
     *
     * @param moduleName module's name
     * @return
     */
    public Optional<ModuleFactory> getModuleFactory(String moduleName) {
        return Optional.ofNullable(factories.get(moduleName));
    }

    /**
     * get configuration content
     *
     * @param moduleName configuration name
     * @return configuration content
     */
    public String getConfiguration(String moduleName) {
        // Looks up the module name with this role's name; an absent entry returns an empty string,
        // which parses to empty Properties.
        Optional<String> configuration = configurationManager.getConfiguration(moduleName, roleIdentity.getRoleName());
        if (configuration.isPresent()) {
            return configuration.get();
        }
        return "";
    }

    /**
     * load moduleFactory, return module's name
     *
     * @param moduleClassName moduleFactory's full name
     * @return
     */
    @Override
    public String loadModuleFactory(String moduleClassName) {
        lock.lock();
        ModuleFactory moduleFactory;
        try {
            Class<?> factoryClass;

            try {
                // The factory needs a public no-argument constructor; any reflection or cast
                // failure becomes an IllegalStateException that names the class.
                factoryClass = Class.forName(moduleClassName);
                Constructor<?> constructor = factoryClass.getConstructor();
                moduleFactory = (ModuleFactory) constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("moduleClassName:" + moduleClassName, e);
            }

            String moduleName = moduleFactory.getModuleName();
            /**
             * make sure the module has not loaded.
             */
            Preconditions.checkState(!factories.containsKey(moduleName),
                    "the module:[%s] exists", moduleName);

            // Registered before refreshConfig and envPrepare run, so if either throws, the factory
            // stays in factories and loading the same class again fails the duplicate check.
            factories.put(moduleName, moduleFactory);
        } finally {
            lock.unlock();
        }

        /**
         * init module env
         */
        String configuration = getConfiguration(moduleFactory.getModuleName());
        // Stays null if parsing throws, and null is then passed to refreshConfig, whereas
        // prepareModule passes empty Properties.
        Properties remoteConfig = null;
        try {
            remoteConfig = getRemoteConfig(configuration);
        } catch (IOException e) {
            LOGGER.error("the module:[{}] role:[{}] remote config:[{}]", moduleFactory.getModuleName(), roleIdentity, configuration, e);
        }
        // The result is not kept here; prepareModule calls refreshConfig again and uses that
        // result as the instance config.
        moduleFactory.refreshConfig(currentLocalEnv, remoteConfig);

        moduleFactory.envPrepare();
        return moduleFactory.getModuleName();
    }

    @NotNull
    private Properties getRemoteConfig(String configuration) throws IOException {
        // Parses the text in java.util.Properties format, so "a=1" gives one key a with value 1.
        Properties remoteConfig = new Properties();
        remoteConfig.load(new StringReader(configuration));
        return remoteConfig;
    }

    @Override
    public Optional<Module> getModule(String moduleInstanceName) {
        return Optional.ofNullable(modules.get(moduleInstanceName));
    }

    @Override
    public Module[] getModules() {
        return modules.values().toArray(new Module[0]);
    }

    /**
     * prepare module
     *
     * @param moduleName         module's name
     * @param moduleInstanceName module instance's name
     */
    @Override
    public void prepareModule(String moduleName, String moduleInstanceName) {
        // The whole sequence runs under the lock, including the module's prepare and init, so two
        // callers cannot create the same instance name at once.
        lock.lock();
        try {
            ModuleFactory moduleFactory = factories.get(moduleName);

            Preconditions.checkState(moduleFactory != null,
                    "the module:[%s] not exist", moduleName);

            Module module = modules.get(moduleInstanceName);

            /**
             * make sure module not exist
             */
            Preconditions.checkState(module == null,
                    "the module alias:[%s]  exist", moduleInstanceName);

            Properties remoteConfig = new Properties();
            String configuration = getConfiguration(moduleFactory.getModuleName());
            try {
                remoteConfig = getRemoteConfig(configuration);
            } catch (IOException e) {
                LOGGER.error("the module:[{}] role:[{}] remote config:[{}]", moduleFactory.getModuleName(), roleIdentity, configuration, e);
            }
            Properties config = moduleFactory.refreshConfig(currentLocalEnv, remoteConfig);

            /**
             * create module instance
             */
            module = moduleFactory.createModule(moduleInstanceName);
            try {
                /**
                 * module instantiation
                 */
                module.prepare(moduleSession);
            } catch (Throwable throwable) {
                // When prepare throws, destroy is tried for cleanup, any error from it is attached
                // as suppressed, and the original is rethrown with the instance left unregistered.
                try {
                    /**
                     * module destroy(used for recovery)
                     */
                    module.destroy(moduleSession);
                } catch (Throwable inner) {
                    throwable.addSuppressed(inner);
                }
                throw throwable;
            }
            // Registered before init, so an instance whose init fails, which BaseModule records as
            // FAILED instead of throwing, stays in modules and can later be destroyed.
            modules.put(moduleInstanceName, module);

            /**
             * module init
             */
            module.init(config, moduleSession);
        } finally {
            lock.unlock();
        }
    }

    /**
     * start module
     *
     * @param moduleInstanceName
     */
    @Override
    public void startModule(String moduleInstanceName) {
        // Takes no lock, because start and stop only read the map; an unknown instance name throws
        // IllegalStateException.
        Module module = modules.get(moduleInstanceName);
        Preconditions.checkState(module != null, "the module alias:[%s] not exist", moduleInstanceName);
        module.start(moduleSession);
    }

    /**
     * stop module
     *
     * @param moduleInstanceName
     */
    @Override
    public void stopModule(String moduleInstanceName) {
        Module module = modules.get(moduleInstanceName);
        Preconditions.checkState(module != null, "the module alias:[%s] not exist", moduleInstanceName);
        module.stop(moduleSession);
    }

    /**
     * destroy module
     *
     * @param moduleInstanceName
     */
    @Override
    public void destroyModule(String moduleInstanceName) {
        lock.lock();
        Module module;
        try {
            module = modules.get(moduleInstanceName);
            if (module != null) {
                // Only FAILED or STOP pass; a running or freshly prepared instance makes
                // checkState throw and stays registered.
                ModuleState currentState = module.getStatus().getCurrentState();
                Preconditions.checkState(currentState.isDone(),
                        "the module:[%s] current state:[%s]", moduleInstanceName, currentState.name());
                modules.remove(moduleInstanceName);
            }
        } finally {
            lock.unlock();
        }
        if (module != null) {
            // Runs after the lock is released, so a slow destroy does not hold up other manager
            // calls.
            module.destroy(moduleSession);
        }
    }

    /**
     * unloadModuleFactory
     *
     * @param moduleName
     */
    @Override
    public void unloadModuleFactory(String moduleName) {
        ModuleFactory moduleFactory = null;
        lock.lock();
        try {
            moduleFactory = factories.remove(moduleName);
        } finally {
            lock.unlock();
        }
        // An unknown name does nothing; instances already created from this factory stay in
        // modules.
        if (moduleFactory != null) {
            moduleFactory.envClean();
        }
    }

    @Override
    public Configuration getConfiguration() {
        // Delegates to the session, so with a SimpleModuleSession this returns null until the
        // session's setter has run.
        return moduleSession.getConfiguration();
    }

}
