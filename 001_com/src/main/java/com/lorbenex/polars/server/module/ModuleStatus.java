/*
 * Pairs a module's state machine with the throwable that moved it to FAILED; BaseModule advances
 * states through it, and callers read the current state here.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.mpp.execution.StateMachine;

import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * module status,
 */
public class ModuleStatus {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleStatus.class);

    private final StateMachine<ModuleState> moduleStates;

    /**
     * Set only by fail, and only when that call made the move to FAILED, so later failures do not
     * replace it; null otherwise.
     */
    private Throwable failedInfo;

    public ModuleStatus(StateMachine<ModuleState> moduleStates) {
        this.moduleStates = moduleStates;
    }

    public ModuleState getCurrentState() {
        return moduleStates.get();
    }

    public StateMachine<ModuleState> getModuleStates() {
        return moduleStates;
    }

    public Throwable getFailedInfo() {
        return failedInfo;
    }

    public void fail(Throwable failedInfo) {
        // Only a not-done state may change, so a module that is already FAILED or STOP keeps its
        // state.
        boolean setIf = moduleStates.setIf(ModuleState.FAILED, new Predicate<ModuleState>() {
            @Override
            public boolean test(ModuleState moduleState) {
                return !moduleState.isDone();
            }
        });
        if (setIf) {
            this.failedInfo = failedInfo;
        }
    }
}
