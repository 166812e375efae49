/*
 * Contract for strategies that run an intercepted call through its callable, record data in the
 * session, and return the call's result.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformPoint;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public interface EventStrategy {
    Object handle(Object that, Method method, Callable<?> callable, Object[] params, PerformThreadSession session, PerformPoint annotation) throws Exception;
}
