/*
 * Holds the outcome of one task run: either a value, or a throwable tagged as exception, interrupt
 * or time-out. Instances come only from the four static factories and reBuild, which chain the
 * private setters on a fresh object. Each result therefore has at most one flag set and is not
 * changed afterward by this class.
 */
package com.solberix.cache.concurrent;

import java.util.function.Function;

public class ConcurrentCacheTaskResult<T> {

    /**
     * Stays null in failure results made by the factories; reBuild may set it for any result.
     */
    private T value = null;

    private Throwable innerThrowable = null;

    private boolean exception = false;

    private boolean interrupt = false;

    private boolean timeOut = false;

    private ConcurrentCacheTaskResult() {
    }


    public static <T> ConcurrentCacheTaskResult<T> success(T result) {
        return new ConcurrentCacheTaskResult<T>().setValue(result);
    }

    public static <T> ConcurrentCacheTaskResult<T> exception(Throwable innerThrowable) {
        return new ConcurrentCacheTaskResult<T>().setException(true).setInnerThrowable(innerThrowable);
    }

    public static <T> ConcurrentCacheTaskResult<T> interrupt(Throwable innerThrowable) {
        return new ConcurrentCacheTaskResult<T>().setInterrupt(true).setInnerThrowable(innerThrowable);
    }

    public static <T> ConcurrentCacheTaskResult<T> timeOut(Throwable innerThrowable) {
        return new ConcurrentCacheTaskResult<T>().setTimeOut(true).setInnerThrowable(innerThrowable);
    }

    /**
     * Maps the value through the transformer while copying all flags and the throwable. The
     * transformer is applied even to failed results, where the value is null, so it must accept
     * null.
     */
    public <R> ConcurrentCacheTaskResult<R> reBuild(Function<T, R> transformer) {
        return new ConcurrentCacheTaskResult<R>()
                .setValue(transformer.apply(getValue()))
                .setException(exception)
                .setInterrupt(interrupt)
                .setTimeOut(timeOut)
                .setInnerThrowable(innerThrowable);
    }

    /**
     * return value and ignore exception
     *
     * @return value
     */
    public T getValueAndIgnoreException() {
        return value;
    }

    /**
     * Any of the three failure flags makes this throw a RuntimeException wrapping the stored
     * throwable. For example, a result made by timeOut(e) throws with e as its cause instead of
     * returning null.
     */
    public T getValueOrThrow() {
        if (exception || timeOut || interrupt) {
            throw new RuntimeException(innerThrowable);
        }
        return value;
    }

    public T getValue() {
        return value;
    }

    private ConcurrentCacheTaskResult<T> setValue(T value) {
        this.value = value;
        return this;
    }

    public Throwable getInnerThrowable() {
        return innerThrowable;
    }

    private ConcurrentCacheTaskResult<T> setInnerThrowable(Throwable innerThrowable) {
        this.innerThrowable = innerThrowable;
        return this;
    }

    public boolean isException() {
        return exception;
    }

    private ConcurrentCacheTaskResult<T> setException(boolean exception) {
        this.exception = exception;
        return this;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    private ConcurrentCacheTaskResult<T> setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
        return this;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    private ConcurrentCacheTaskResult<T> setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
        return this;
    }
}
