/*
 * Action with no result that may throw a Throwable of type T.
 */
package com.solberix.base.concurrent;

public interface RunnableTask<T extends Throwable> {

    void run() throws T;

}
