/*
 * Functional task that returns an R and may throw a Throwable of type T.
 */
package com.solberix.base.concurrent;

@FunctionalInterface
public interface CallableTask<R, T extends Throwable> {

    R call() throws T;

}
