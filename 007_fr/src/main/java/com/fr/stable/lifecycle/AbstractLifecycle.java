package com.fr.stable.lifecycle;

/**
 * Lifecycle that starts and stops at most once each way: start while running, or stop while
 * stopped, does nothing.
 */
public abstract class AbstractLifecycle implements Lifecycle {

    private volatile boolean running = false;

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        executeStart();
        running = true;
    }

    @Override
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        executeStop();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    protected abstract void executeStart();

    protected abstract void executeStop();
}
