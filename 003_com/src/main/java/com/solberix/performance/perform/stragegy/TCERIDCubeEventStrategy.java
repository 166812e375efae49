/*
 * Records a TCERID_CUBE stage per wrapped call, holding the record's engine type and rules-match
 * flag plus any exception message.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;
import com.solberix.performance.perform.pojo.CubeStage;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class TCERIDCubeEventStrategy extends AbstractEventStrategy {

    @Override
    protected String stageName() {
        return "TCERID_CUBE";
    }

    /**
     * Replaces the base handling entirely. Nothing is timed, and no earlier stage of this name is
     * looked up or removed, so each call inserts a new stage. The record is found before the call,
     * but its getters are read in finally, after the call has returned or thrown.
     */
    @Override
    public Object handle(Object that, Method method, Callable<?> callable, Object[] params, PerformThreadSession session, PerformPoint annotation) throws Exception {
        PerformPointContainer container = session.getAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER);
        PerformRecord record = findRecord(that, method, params);
        String exception = null;
        try {
            return callable.call();
        } catch (Exception e) {
            exception = e.getMessage();
            throw e;
        } finally {
            if (container != null) {
                String stageName = "TCERID_CUBE";
                CubeStage stage = new CubeStage();
                stage.setStageName(stageName);
                stage.setEngineType(record.getEngineType());
                stage.setRulesMatch(record.isRulesMatch());
                // The exception text is set only when the call threw, and that exception is still
                // propagated.
                if (exception != null) {
                    stage.setExceptionInfo(exception);
                }
                container.insert(stage);
            }
        }
    }

}
