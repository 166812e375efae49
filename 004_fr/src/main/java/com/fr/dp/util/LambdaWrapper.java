package com.fr.dp.util;

import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Turns lambdas that throw checked exceptions into the plain functional interfaces. The checked
 * exception is rethrown unchanged, without wrapping.
 */
public final class LambdaWrapper {

    private LambdaWrapper() {
    }

    @FunctionalInterface
    public interface ConsumerWithExceptions<T, E extends Exception> {
        void accept(T t) throws E;
    }

    @FunctionalInterface
    public interface FunctionWithExceptions<T, R, E extends Exception> {
        R apply(T t) throws E;
    }

    @FunctionalInterface
    public interface RunnableWithExceptions<E extends Exception> {
        void run() throws E;
    }

    @FunctionalInterface
    public interface ColumnFunctionWithExceptions<R, I, D, C, E extends Exception> {
        C apply(R r, I i, D d) throws E;
    }

    @FunctionalInterface
    public interface ColumnConsumeWithExceptions<P, I, D, C, E extends Exception> {
        void accept(P p, I i, D d, C c) throws E;
    }

    public static <T, E extends Exception> Consumer<T> rethrowConsumer(ConsumerWithExceptions<T, E> consumer) {
        return t -> {
            try {
                consumer.accept(t);
            } catch (Exception e) {
                throwAsUnchecked(e);
            }
        };
    }

    public static <T, R, E extends Exception> Function<T, R> rethrowFunction(FunctionWithExceptions<T, R, E> function) {
        return t -> {
            try {
                return function.apply(t);
            } catch (Exception e) {
                throwAsUnchecked(e);
                return null;
            }
        };
    }

    public static <E extends Exception> Runnable rethrowRunnable(RunnableWithExceptions<E> runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Exception e) {
                throwAsUnchecked(e);
            }
        };
    }

    public static <R, I, D, C, E extends Exception> ColumnFunction<R, I, D, C> rethrowColumnF(ColumnFunctionWithExceptions<R, I, D, C, E> function) {
        return (r, i, d) -> {
            try {
                return function.apply(r, i, d);
            } catch (Exception e) {
                throwAsUnchecked(e);
                return null;
            }
        };
    }

    public static <P, I, D, C, E extends Exception> ColumnConsume<P, I, D, C> rethrowColumnC(ColumnConsumeWithExceptions<P, I, D, C, E> consume) throws E {
        return (p, i, d, c) -> {
            try {
                consume.accept(p, i, d, c);
            } catch (Exception e) {
                throwAsUnchecked(e);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void throwAsUnchecked(Exception exception) throws E {
        throw (E) exception;
    }
}
