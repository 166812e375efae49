/*
 * Gives every module the same lifecycle: init, start and stop each call a subclass hook (init0,
 * start0, stop0) inside a catch of any Throwable. A failing hook is logged and recorded as FAILED
 * in the shared ModuleStatus instead of being thrown to the caller. After a hook returns normally
 * the state machine moves CREATION to INIT, INIT to RUNNING, or any not-done state to STOP. The
 * hooks are package-private abstract methods, so only classes in this package can implement them.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.mpp.execution.StateMachine;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;

import io.grpc.ServerBuilder;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseModule implements Module {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseModule.class);
    protected final ModuleStatus moduleStatus;

    protected final String name;
    protected final String instanceName;

    protected BaseModule(String name, String instanceName) {
        // The state machine starts at CREATION and treats FAILED and STOP as terminal; it is named
        // after the instance name, not the module name.
        this.moduleStatus = new ModuleStatus(new StateMachine<>(
                instanceName,
                MoreExecutors.directExecutor(),
                ModuleState.CREATION,
                ModuleState.TERMINAL_MODULE_STATES));
        this.name = name;
        this.instanceName = instanceName;
    }

    @Override
    public String getModuleName() {
        return name;
    }

    @Override
    public String getInstanceName() {
        return instanceName;
    }

    @Override
    public void init(Properties config, ModuleSession moduleSession) {
        try {
            this.init0(config, moduleSession);
        } catch (Throwable throwable) {
            LOGGER.warn("Module:[{}] init failed", getModuleName(), throwable);
            moduleStatus.fail(throwable);
            return;
        }
        // Reached only when init0 returned normally; the move is asked for only from CREATION, so
        // a module in another state keeps it.
        moduleStatus.getModuleStates().compareAndSet(ModuleState.CREATION, ModuleState.INIT);

    }

    // need override
    abstract void init0(Properties config, ModuleSession moduleSession);


    @Override
    public void start(ModuleSession moduleSession) {
        try {
            // start0 runs whatever the current state is, even after a failed init; only the INIT
            // to RUNNING move below is guarded.
            this.start0(moduleSession);
        } catch (Throwable throwable) {
            LOGGER.warn("Module:[{}] start failed", getModuleName(), throwable);
            moduleStatus.fail(throwable);
            return;
        }
        moduleStatus.getModuleStates().compareAndSet(ModuleState.INIT, ModuleState.RUNNING);
    }

    // need override
    abstract void start0(ModuleSession moduleSession);


    @Override
    public void stop(ModuleSession moduleSession) {
        try {
            this.stop0(moduleSession);
        } catch (Throwable throwable) {
            LOGGER.warn("Module:[{}] stop failed", getModuleName(), throwable);
            moduleStatus.fail(throwable);
            return;
        }
        // FAILED and STOP are both done states, so a failed module stays FAILED instead of being
        // relabelled STOP.
        moduleStatus.getModuleStates().setIf(ModuleState.STOP, moduleState -> !moduleState.isDone());
    }

    // need override
    abstract void stop0(ModuleSession moduleSession);

    @Override
    public void injectService(ServerBuilder<?> serverBuilder) {
        // ModuleDriver.load calls injectService on each started module, so a subclass loaded that
        // way must override this.
        throw new UnsupportedOperationException();
    }

    @Override
    public ModuleStatus getStatus() {
        return moduleStatus;
    }
}
