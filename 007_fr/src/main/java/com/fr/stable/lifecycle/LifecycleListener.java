package com.fr.stable.lifecycle;

/**
 * Called when a lifecycle event happens.
 */
public interface LifecycleListener {

    void on();
}
