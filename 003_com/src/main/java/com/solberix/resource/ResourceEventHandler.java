package com.solberix.resource;

/**
 * Both events default to no-op, so a handler overrides only the events it needs.
 */
public interface ResourceEventHandler {
    /**
     * event handler name
     *
     * @return name
     */
    String name();

    /**
     * handle resource memory leak event.
     */
    default void memoryLeak(Resource resource) {
    }

    /**
     * handle resource close error event.
     */
    default void closeErr(Resource resource) {
    }
}
