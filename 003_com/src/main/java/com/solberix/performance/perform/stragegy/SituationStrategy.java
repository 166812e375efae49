/*
 * Collects the info strings of the wrapped performance points into one shared
 * PERFORMANCE_SITUATIONS stage in the session's container.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;
import com.solberix.performance.perform.pojo.PerformSituationsStage;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class SituationStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "PERFORMANCE_SITUATIONS";
    }

    @Override
    public Object handle(Object that, Method method, Callable<?> callable, Object[] params, PerformThreadSession session, PerformPoint annotation) throws Exception {
        PerformPointContainer container = session.getAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER);
        // The annotation is read before the call runs, so a null annotation fails before the call
        // is made.
        String performSituation = annotation.info();
        String exception = null;
        try {
            return callable.call();
        } catch (Exception e) {
            exception = e.getMessage();
            throw e;
        } finally {
            if (container != null) {
                String stageName = stageName();
                // The stage is looked up by name and cast. The first call creates and inserts it
                // before filling it, and later calls add to that same object, so each wrapped call
                // appends one situation.
                PerformSituationsStage stage = (PerformSituationsStage) container.findOne(stageName);
                if (stage == null) {
                    stage = new PerformSituationsStage();
                    container.insert(stage);
                }
                stage.setStageName(stageName);
                stage.addPerformSituation(performSituation);
                // A later exception message replaces an earlier one on the shared stage.
                if (exception != null) {
                    stage.setExceptionInfo(exception);
                }
            }
        }
    }
}
