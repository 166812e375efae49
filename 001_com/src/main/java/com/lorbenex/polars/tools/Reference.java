/*
 * Mutable holder for a single value, without synchronization. compareSet replaces the value only
 * when the new one is a different object by identity, so an equal but distinct object still
 * replaces it.
 */
package com.lorbenex.polars.tools;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class Reference<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(Reference.class);

    protected T ref;

    public Reference(T ref) {
        this.ref = ref;
    }

    public static <T> Reference<T> wrap(T ref) {
        return new Reference<T>(ref);
    }

    public void compareSet(T ref) {
        if (this.ref != ref) {
            this.ref = ref;
        }
    }

    public T get() {
        return ref;
    }

}
