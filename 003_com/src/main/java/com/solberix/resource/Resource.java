package com.solberix.resource;

import org.jetbrains.annotations.NotNull;

public interface Resource<T> extends AutoCloseable {
    /**
     * resource id
     *
     * @return resource id
     */
    @NotNull
    String id();

    /**
     * get resource
     *
     * @return resource
     */
    @NotNull
    T get();

    /**
     * release resource
     */
    @Override
    default void close() {
        // Closing drops one reference. If other retains are still outstanding, try-with-resources
        // leaves the resource open.
        release();
    }

    /**
     * retain this resource
     */
    void retain();

    /**
     * release this resource
     */
    void release();
}
