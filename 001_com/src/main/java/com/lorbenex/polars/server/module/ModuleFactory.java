package com.lorbenex.polars.server.module;

import java.util.Properties;

/**
 * each module belong to a factory
 */
public interface ModuleFactory {
    /**
     * get module name
     *
     * @return module name
     */
    String getModuleName();

    /**
     * refresh configuration, when this module factory load;
     *
     * @param currentLocalEnv local env properties,like( -env-xxx=value )
     * @param remoteConfig    module remote configuration properties
     * @return refresh module property config
     */
    Properties refreshConfig(Properties currentLocalEnv, Properties remoteConfig);

    /**
     * init some env,such as download some softWare
     */
    void envPrepare();

    /**
     * new a module instance
     *
     * @return module instance
     */
    Module createModule(String instanceName);

    /**
     * clean other env, maybe unzip some file
     */
    void envClean();


}
