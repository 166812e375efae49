package com.lorbenex.polars.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the exceptions of several steps that must all run, and rethrows them together at the
 * end: the first one, with the others added as suppressed.
 */
public final class ExceptionSuppressor {
    private final List<Throwable> exceptions = new ArrayList<>();

    private ExceptionSuppressor() {
    }

    public static ExceptionSuppressor create() {
        return new ExceptionSuppressor();
    }

    public synchronized void addException(Throwable throwable) {
        if (throwable != null) {
            exceptions.add(throwable);
        }
    }

    public synchronized boolean hasError() {
        return !exceptions.isEmpty();
    }

    /**
     * Throws when an exception was added: a RuntimeException or Error as it is, anything else
     * wrapped in a RuntimeException.
     */
    public synchronized void checkError() {
        checkError(null);
    }

    /**
     * As checkError(), with message (when not null) on the exception thrown.
     */
    public synchronized void checkError(String message) {
        if (exceptions.isEmpty()) {
            return;
        }
        Throwable first = exceptions.get(0);
        for (int i = 1; i < exceptions.size(); i++) {
            if (exceptions.get(i) != first) {
                first.addSuppressed(exceptions.get(i));
            }
        }
        if (message != null) {
            throw new RuntimeException(message, first);
        }
        if (first instanceof RuntimeException) {
            throw (RuntimeException) first;
        }
        if (first instanceof Error) {
            throw (Error) first;
        }
        throw new RuntimeException(first);
    }
}
