package com.lorbenex.polars.block.planner.matching;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named slot that a pattern fills with the object it matched; read back through Captures.
 * Captures are compared by identity.
 */
public final class Capture<T> {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final String description;

    private Capture(String description) {
        this.description = description;
    }

    public static <T> Capture<T> newCapture() {
        return newCapture("capture_" + SEQUENCE.incrementAndGet());
    }

    public static <T> Capture<T> newCapture(String description) {
        return new Capture<>(description);
    }

    public String description() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
