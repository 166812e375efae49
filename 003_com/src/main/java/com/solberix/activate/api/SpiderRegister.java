package com.solberix.activate.api;

import com.fr.module.Activator;

/**
 * One part of the engine's module start: prepare while the module prepares, register when it
 * starts, stop when it stops.
 */
public interface SpiderRegister {

    /**
     * The name that identifies this register.
     */
    String getName();

    default void prepare(Activator activator) {
    }

    void register();

    default void stop() {
    }
}
