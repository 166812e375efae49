package com.github.rholder.retry;

import com.lorbenex.polars.report.common.annotations.Beta;

/**
 * A listener that can be used to observe the result of retry attempts. This listener can be used to
 * implement cross-cutting concerns that should happen after every attempt, such as logging.<br>
 * <br>
 * This listener should not attempt to modify the result of the call.
 */
@Beta
public interface RetryListener {

    <V> void onRetry(Attempt<V> attempt);

}
