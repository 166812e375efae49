/*
 * Lifecycle states of a module, each with a done flag and a fixed integer code that valueOf(int)
 * maps back to the state.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.report.common.collect.ImmutableSet;

import java.util.Set;
import java.util.stream.Stream;

public enum ModuleState {
    CREATION(false, 0),
    INIT(false, 1),
    RUNNING(false, 2),
    FAILED(true, 3),
    STOP(true, 4);

    private final boolean doneState;
    private final int value;

    /**
     * Built after the constants exist, since enum constants are initialised first; it holds the
     * done states, FAILED and STOP.
     */
    public static final Set<ModuleState> TERMINAL_MODULE_STATES = Stream.of(ModuleState.values())
            .filter(ModuleState::isDone)
            .collect(ImmutableSet.toImmutableSet());


    ModuleState(boolean doneState, int value) {
        this.doneState = doneState;
        this.value = value;
    }

    /**
     * Overloads the implicit valueOf(String). Codes 0 to 4 map to the constants in order, so 3
     * gives FAILED; any other code throws UnsupportedOperationException.
     */
    public static ModuleState valueOf(int value) {
        switch (value) {
            case 0:
                return ModuleState.CREATION;
            case 1:
                return ModuleState.INIT;
            case 2:
                return ModuleState.RUNNING;
            case 3:
                return ModuleState.FAILED;
            case 4:
                return ModuleState.STOP;
            default:
                throw new UnsupportedOperationException("Error value : " + value);
        }
    }

    public boolean isDone() {
        return doneState;
    }

    public int value() {
        return value;
    }
}
