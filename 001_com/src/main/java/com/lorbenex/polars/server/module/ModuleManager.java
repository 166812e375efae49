package com.lorbenex.polars.server.module;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.ConfigurationManager;

import java.util.Optional;
import java.util.Properties;

/**
 * Holds factories keyed by module name and instances keyed by instance name, so one factory can
 * back several instances.
 */
public interface ModuleManager {
    /**
     * set local env properties, like( -env-xxx=value )
     *
     * @param localEnv
     */
    void setLocalEnvProperties(Properties localEnv);

    /**
     * Load module factory by factory full name
     *
     * @param moduleClassName The factory class name
     * @return module name
     */
    String loadModuleFactory(String moduleClassName);

    /**
     * get module instance from {@link Module}, can be used to retrieve service from the module.
     *
     * @param moduleInstanceName module instance name
     * @return a {@link Optional} object encapsulating a {@link Module}, if available for the given module class; or an empty {@link Optional} object.
     */
    Optional<Module> getModule(String moduleInstanceName);

    /**
     * A copy of the registered instances. It is empty when none have been prepared.
     */
    Module[] getModules();

    /**
     * create a module instance and init environment
     *
     * @param moduleName         module factory name
     * @param moduleInstanceName module instance name
     */
    void prepareModule(String moduleName, String moduleInstanceName);

    /**
     * create a module instance and init environment
     *
     * @param moduleName module factory name
     */
    default void prepareModule(String moduleName) {
        // The module name doubles as the instance name, so a second call for the same module fails
        // as a duplicate instance.
        prepareModule(moduleName, moduleName);
    }


    /**
     * Per instance the order is prepareModule, startModule, stopModule, destroyModule. Destroy is
     * refused unless the state is terminal.
     */
    void startModule(String moduleInstanceName);

    void stopModule(String moduleInstanceName);

    void destroyModule(String moduleInstanceName);

    void unloadModuleFactory(String moduleName);


    /**
     * get configuration {@link Configuration}
     *
     * @return configuration
     */
    Configuration getConfiguration();

    /**
     * The session starts with a null PolarsCenter and configuration until
     * setPolarCenterAndConfiguration is called.
     */
    static SimpleModuleManager create(ConfigurationManager configurationManager, RoleIdentity roleIdentity) {
        return create(configurationManager, roleIdentity, new SimpleModuleSession());
    }

    static SimpleModuleManager create(ConfigurationManager configurationManager, RoleIdentity roleIdentity, ModuleSession moduleSession) {
        return new SimpleModuleManager(configurationManager, roleIdentity, moduleSession);
    }

}
