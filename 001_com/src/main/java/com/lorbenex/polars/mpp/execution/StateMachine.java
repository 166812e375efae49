package com.lorbenex.polars.mpp.execution;

import java.util.concurrent.Executor;

/**
 * The state machine of {@link com.lorbenex.polars.base.StateMachine} under the name the execution
 * code uses.
 */
public class StateMachine<T> extends com.lorbenex.polars.base.StateMachine<T> {
    public StateMachine(String name, Executor executor, T initialState, Iterable<T> terminalStates) {
        super(name, executor, initialState, terminalStates);
    }
}
