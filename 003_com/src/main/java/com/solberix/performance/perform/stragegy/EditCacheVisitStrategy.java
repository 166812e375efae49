/*
 * Records one EDIT_CACHE_VISIT stage per wrapped call. The stage carries the engine type, cache
 * ids, calculation details, query source and type, and a combined table id, all taken from the
 * PerformRecord.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;
import com.solberix.performance.perform.pojo.EditCacheVisitStage;
import com.fr.stable.CommonUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class EditCacheVisitStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "EDIT_CACHE_VISIT";
    }

    /**
     * Unlike the other strategies here, findRecord runs in the finally block after the call, so it
     * sees argument and field values as they stand once the call has finished. The search is
     * skipped entirely when there is no container. No timing takes place, and no earlier stage is
     * merged.
     */
    @Override
    public Object handle(Object that, Method method, Callable<?> callable, Object[] params, PerformThreadSession session, PerformPoint annotation) throws Exception {
        PerformPointContainer container = session.getAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER);
        String exception = null;
        try {
            return callable.call();
        } catch (Exception e) {
            exception = e.getMessage();
            throw e;
        } finally {
            if (container != null) {
                PerformRecord record = findRecord(that, method, params);
                String stageName = "EDIT_CACHE_VISIT";
                EditCacheVisitStage stage = new EditCacheVisitStage();
                stage.setStageName(stageName);
                stage.setEngineType(record.getEngineType());
                stage.setCacheIds(record.getCacheIds());
                stage.setCalculateDetails(record.getCalculateDetails());
                stage.setQuerySource(record.getQuerySource());
                stage.setQueryType(record.getQueryType());
                // Joins table id, op index and op type with commas, in that order.
                stage.setTableId(CommonUtils.join(Arrays.asList(new Serializable[]{record.getTableId(), record.getOpIndex(), record.getOpType()}), ","));
                if (exception != null) {
                    stage.setExceptionInfo(exception);
                }
                container.insert(stage);
            }
        }
    }
}
