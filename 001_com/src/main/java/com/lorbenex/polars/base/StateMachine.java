package com.lorbenex.polars.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Predicate;

import com.lorbenex.polars.report.common.collect.ImmutableSet;

/**
 * A state that moves between values of T until it reaches one of the terminal states, after which
 * it no longer changes. Listeners are told about every change, on the given executor.
 */
public class StateMachine<T> {
    private final String name;
    private final Executor executor;
    private final Set<T> terminalStates;
    private final List<StateChangeListener<T>> listeners = new ArrayList<>();

    private volatile T state;

    public StateMachine(String name, Executor executor, T initialState, Iterable<T> terminalStates) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.executor = Objects.requireNonNull(executor, "executor is null");
        this.state = Objects.requireNonNull(initialState, "initialState is null");
        this.terminalStates = ImmutableSet.copyOf(Objects.requireNonNull(terminalStates, "terminalStates is null"));
    }

    public String getName() {
        return name;
    }

    public T get() {
        return state;
    }

    public boolean isTerminated() {
        return terminalStates.contains(state);
    }

    /**
     * Sets the state unless it is terminal already; returns the state before the call.
     */
    public T set(T newState) {
        Objects.requireNonNull(newState, "newState is null");
        T oldState;
        synchronized (this) {
            oldState = state;
            if (terminalStates.contains(oldState) || oldState.equals(newState)) {
                return oldState;
            }
            state = newState;
        }
        fireStateChanged(newState);
        return oldState;
    }

    /**
     * Sets the state when predicate accepts the current one and it is not terminal.
     */
    public boolean setIf(T newState, Predicate<T> predicate) {
        Objects.requireNonNull(newState, "newState is null");
        synchronized (this) {
            T oldState = state;
            if (terminalStates.contains(oldState) || !predicate.test(oldState)) {
                return false;
            }
            if (oldState.equals(newState)) {
                return true;
            }
            state = newState;
        }
        fireStateChanged(newState);
        return true;
    }

    /**
     * Sets the state only when it is expectedState now (and not terminal).
     */
    public boolean compareAndSet(T expectedState, T newState) {
        return setIf(newState, current -> current.equals(expectedState));
    }

    public void addStateChangeListener(StateChangeListener<T> listener) {
        Objects.requireNonNull(listener, "listener is null");
        T current;
        synchronized (this) {
            listeners.add(listener);
            current = state;
        }
        // a listener added after the machine terminated still learns the final state
        if (terminalStates.contains(current)) {
            executor.execute(() -> listener.stateChanged(current));
        }
    }

    private void fireStateChanged(T newState) {
        List<StateChangeListener<T>> toNotify;
        synchronized (this) {
            toNotify = new ArrayList<>(listeners);
        }
        for (StateChangeListener<T> listener : toNotify) {
            executor.execute(() -> listener.stateChanged(newState));
        }
    }

    @Override
    public String toString() {
        return name + ":" + state;
    }

    public interface StateChangeListener<T> {
        void stateChanged(T newState);
    }
}
