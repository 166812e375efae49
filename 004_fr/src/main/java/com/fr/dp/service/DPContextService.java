/*
 * Lifecycle contract where start must be implemented and stop defaults to doing nothing.
 */
package com.fr.dp.service;

public interface DPContextService {

    void start();

    default void stop() {
    }
}
