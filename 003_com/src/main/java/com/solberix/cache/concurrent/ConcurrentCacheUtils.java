/*
 * Runs a callable and turns its value or any throwable into a task result instead of letting the
 * throwable propagate.
 */
package com.solberix.cache.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public class ConcurrentCacheUtils {
    public static <T> ConcurrentCacheTaskResult<T> runTaskAndCatch(Callable<T> task) {
        try {
            T result = task.call();
            return ConcurrentCacheTaskResult.success(result);
        } catch (InterruptedException e) {
            return ConcurrentCacheTaskResult.interrupt(e);
        } catch (TimeoutException e) {
            return ConcurrentCacheTaskResult.timeOut(e);
        } catch (Throwable t) {
            return ConcurrentCacheTaskResult.exception(t);
        }
    }


}
