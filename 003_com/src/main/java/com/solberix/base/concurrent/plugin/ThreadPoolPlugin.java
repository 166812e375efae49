/*
 * Plugin contract with no-op start and stop hooks and an id that defaults to the class's simple
 * name.
 */
package com.solberix.base.concurrent.plugin;

public interface ThreadPoolPlugin {

    default String getId() {
        return this.getClass().getSimpleName();
    }

    default void start() {

    }

    default void stop(){

    }
}
