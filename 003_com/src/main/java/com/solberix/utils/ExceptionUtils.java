/*
 * Helpers for running code that throws checked exceptions and for walking a throwable's cause
 * chain. findFirst, contains and containsInterrupt all go through dump, which walks from the given
 * throwable along getCause. The walk stops when the handler returns true, the chain ends, or a
 * throwable repeats. silencerFor picks a single- or multi-class silencer by the number of classes
 * passed.
 */
package com.solberix.utils;

import com.solberix.base.lambda.BoolFunc1;
import com.solberix.utils.exception.ExceptionSilencer;
import com.solberix.utils.exception.MultiThrowableSilencer;
import com.solberix.utils.exception.SingleThrowableSilencer;

import java.util.HashSet;
import java.util.Set;

public class ExceptionUtils {
    /**
     * RuntimeExceptions are rethrown unchanged; checked exceptions are wrapped in a
     * RuntimeException that keeps the original as its cause.
     */
    public static <T> T unwrapRuntime(Supplier<T> supplier) {
        try {
            return supplier.get();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only Exception is caught, so Errors still propagate instead of yielding defaultValue.
     */
    public static <T> T getAndIgnore(Supplier<T> supplier, T defaultValue) {
        try {
            return supplier.get();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean containsInterrupt(Throwable throwable) {
        return contains(throwable, InterruptedException.class);
    }

    public static boolean contains(Throwable parent, Class<? extends Throwable> clazz) {
        return findFirst(parent, clazz::isInstance) != null;
    }

    public static Throwable findFirst(Throwable parent, Class<? extends Throwable> clazz) {
        return findFirst(parent, clazz::isInstance);
    }

    public static Throwable findFirst(Throwable parent, BoolFunc1<Throwable> predicate) {
        // A one-element array lets the lambda record the match, because a captured local variable
        // must be effectively final.
        Throwable[] result = new Throwable[1];

        dump(parent, throwable -> {
            boolean isFound = predicate.test(throwable);

            if (isFound) {
                result[0] = throwable;
            }

            // Returning true stops the walk, so the first match wins, counting the parent itself;
            // with no match the slot stays null.
            return isFound;
        });

        return result[0];
    }

    public static void dump(Throwable throwable, BoolFunc1<Throwable> handler) {
        new ThrowableDumper().dump(throwable, handler);
    }

    @SafeVarargs
    public static ExceptionSilencer silencerFor(Class<? extends Throwable>... classes) {
        // Exactly one class gets SingleThrowableSilencer; zero or several classes get
        // MultiThrowableSilencer.
        return classes.length == 1 ? new SingleThrowableSilencer(classes[0]) : new MultiThrowableSilencer(classes);
    }

    /**
     * Unlike java.util.function.Supplier, get may throw checked exceptions.
     */
    @FunctionalInterface
    public interface Supplier<T> {
        T get() throws Exception;
    }

    private static class ThrowableDumper {
        /**
         * Remembers visited throwables so that a cycle in the cause chain ends the loop. A new
         * dumper per call keeps the set from being shared.
         */
        private final Set<Throwable> walkedSet = new HashSet<>();

        private void dump(Throwable throwable, BoolFunc1<Throwable> handler) {
            // The visited check comes before the handler, so for a chain A -> B -> A the handler
            // sees A and B once each, and the walk stops on meeting A again.
            while (throwable != null && !walkedSet.contains(throwable) && !handler.test(throwable)) {
                walkedSet.add(throwable);

                throwable = throwable.getCause();
            }
        }
    }
}
