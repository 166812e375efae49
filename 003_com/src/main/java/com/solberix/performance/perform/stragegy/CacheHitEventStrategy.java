/*
 * Records a CACHE_HIT stage for a wrapped call, filled from the PerformRecord with engine type,
 * cache type, cache cost time and row and column counts.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;
import com.solberix.performance.perform.pojo.CacheHitStage;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class CacheHitEventStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "CACHE_HIT";
    }

    /**
     * Replaces the base handling: nothing is timed and no earlier stage is looked up or removed,
     * so each call passes a fresh stage to insert. Record values are copied as they are, without
     * the PerformNull checks the base class applies.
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
                String stageName = "CACHE_HIT";
                CacheHitStage stage = new CacheHitStage();
                stage.setStageName(stageName);
                stage.setEngineType(record.getEngineType());
                stage.setCacheType(record.getCacheHitType());
                stage.setCacheCostTime(record.getCacheCostTime());
                stage.setRowCount(record.getDataModelRow());
                stage.setColCount(record.getDataModelCol());
                // Only a thrown exception sets this text, and the catch block has already rethrown
                // that exception.
                if (exception != null) {
                    stage.setExceptionInfo(exception);
                }
                container.insert(stage);
            }
        }
    }

}
