package com.fr.dp.start;

/**
 * Whether the data-integration module has finished starting. Set once every essential module has
 * started, cleared on stop.
 */
public enum FDLStartState {

    INSTANCE;

    private volatile boolean started = false;

    public void start() {
        this.started = true;
    }

    public void stop() {
        this.started = false;
    }

    public boolean hasStarted() {
        return started;
    }
}
