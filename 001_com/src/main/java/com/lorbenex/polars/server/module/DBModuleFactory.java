/*
 * Registers under the name held in NAME and builds a new DBModule on every createModule call; its
 * environment hooks do nothing.
 */
package com.lorbenex.polars.server.module;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBModuleFactory implements ModuleFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DBModuleFactory.class);

    public static String NAME = "DB_MANGER";

    @Override
    public String getModuleName() {
        return NAME;
    }

    @Override
    public Properties refreshConfig(Properties currentLocalEnv, Properties remoteConfig) {
        // Throws UnsupportedOperationException for every input, including the calls
        // SimpleModuleManager makes while loading and preparing.
        throw new UnsupportedOperationException();
    }

    @Override
    public void envPrepare() {

    }

    @Override
    public Module createModule(String instanceName) {
        return new DBModule(instanceName);
    }

    @Override
    public void envClean() {

    }

}
