/*
 * Intercepts calls to methods annotated with PerformPoint and hands them to the EventStrategy
 * chosen by the annotation's stage name, so the call can be measured within the current thread's
 * PerformThreadSession.
 */
package com.solberix.performance.perform;

import com.solberix.api.perform.PerformSessionContext;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.impl.perform.PerformPointChecker;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.stragegy.EventStrategy;
import com.solberix.performance.perform.stragegy.EventStrategyFactory;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class PerformAnalysisChecker implements PerformPointChecker.PointChecker {
    @Override
    public Object intercept(Object that, Method method, Callable<?> callable, Object[] params) throws Exception {
        PerformPoint annotation = method.getAnnotation(PerformPoint.class);
        if (annotation == null) {
            return callable.call();
        }
        String event = annotation.stage();
        EventStrategy eventStrategy = EventStrategyFactory.create(event);
        PerformThreadSession session = PerformSessionContext.getInstance().get();
        // With no strategy for the stage or no active session the call runs unmeasured; otherwise
        // the strategy gets the callable, and its return value becomes the call's result.
        if (eventStrategy == null || session == null) {
            return callable.call();
        }
        return eventStrategy.handle(that, method, callable, params, session, annotation);
    }


}
