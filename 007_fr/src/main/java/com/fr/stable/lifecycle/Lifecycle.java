package com.fr.stable.lifecycle;

/**
 * Something that is started and stopped.
 */
public interface Lifecycle {

    void start();

    void stop();

    boolean isRunning();
}
