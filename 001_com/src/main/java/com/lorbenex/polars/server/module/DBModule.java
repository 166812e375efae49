/*
 * A module that does no work in any hook: init, start and stop always return normally, so its
 * state goes CREATION, INIT, RUNNING and then STOP. prepare, destroy and injectService do nothing.
 */
package com.lorbenex.polars.server.module;

import io.grpc.ServerBuilder;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBModule extends BaseModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(DBModule.class);

    protected DBModule(String instanceName) {
        super(DBModuleFactory.NAME, instanceName);
    }

    @Override
    void init0(Properties config, ModuleSession moduleSession) {
    }

    @Override
    void start0(ModuleSession moduleSession) {

    }

    @Override
    void stop0(ModuleSession moduleSession) {

    }

    @Override
    public void destroy(ModuleSession moduleSession) {

    }

    @Override
    public void prepare(ModuleSession moduleSession) {
    }

    @Override
    public void injectService(ServerBuilder<?> serverBuilder) {

    }

}
