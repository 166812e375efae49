package com.lorbenex.polars;

/**
 * A resource that is closed when the JVM shuts down, unless it was closed before. Subclasses
 * release their own resources in close and call super.close().
 */
public abstract class AutoCloseableBeforeShutDown implements AutoCloseable {
    private final Thread shutdownHook;
    private boolean hooked;

    protected AutoCloseableBeforeShutDown() {
        this.shutdownHook = new Thread(this::close, getClass().getSimpleName() + "-shutdown");
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        this.hooked = true;
    }

    /**
     * Removes the shutdown hook. While the JVM is already shutting down the hook cannot be removed
     * and is left as it is.
     */
    @Override
    public synchronized void close() {
        if (hooked && Thread.currentThread() != shutdownHook) {
            try {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            } catch (IllegalStateException shuttingDown) {
                // the hook runs anyway
            }
        }
        hooked = false;
    }
}
