/*
 * Runs a wrapped call in a nested session scope, then hands the stages recorded there to the outer
 * container. During the call the context holds a ClosureThreadSession over the outer session, with
 * a fresh fragment id and an empty container injected. Afterwards the outer session is restored,
 * and what gets copied out depends on the record's engine type.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformSessionContext;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformConstants;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;
import com.solberix.performance.perform.pojo.DefaultStage;
import com.solberix.performance.perform.session.ClosureThreadSession;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.RandomUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class SourceEngineStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "SOURCE_ENGINE";
    }

    @Override
    public Object handle(Object that, Method method, Callable<?> callable, Object[] params, PerformThreadSession oldSession, PerformPoint annotation) throws Exception {
        // Order matters here. The context is switched to the closure session before update() is
        // requested and the values injected. The finally block switches it back to oldSession even
        // when the call throws.
        PerformSessionContext instance = PerformSessionContext.getInstance();
        PerformThreadSession closureSession = new ClosureThreadSession(oldSession);
        instance.init(closureSession);
        PerformSessionContext.PerformSessionUpdate update = instance.update();
        PerformPointContainer closureContainer = new PerformPointContainer();
        String fragmentId = RandomUtils.getUUID();
        update.inject(PerformConstants.DefaultKey.FRAGMENT_ID, fragmentId)
                .inject(PerformCommonConstants.DefaultKey.RECORD_CONTAINER, closureContainer);
        // The record is found before the call, but its engine type is read in finally, so the
        // check uses the record's state after the call.
        PerformRecord record = findRecord(that, method, params);
        String exception = null;
        long startTime = System.currentTimeMillis();
        try {
            return callable.call();
        } catch (Exception e) {
            exception = e.getMessage();
            throw e;
        } finally {
            long endTime = System.currentTimeMillis();
            long costTime = endTime - startTime;
            PerformPointContainer oldContainer = oldSession.getAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER);
            if (oldContainer != null) {
                // For engine type 3, the outer container gets one SQL_EXECUTE stage timed over
                // this whole call and tagged with the new fragment id. It also gets the
                // TCERID_SPLIT and TCERID_CUBE stages, and every other stage from the inner
                // container is dropped.
                if (record.getEngineType() == 3) {
                    DefaultStage stageRecord = new DefaultStage();
                    stageRecord.setStartTime(startTime);
                    stageRecord.setEndTime(endTime);
                    stageRecord.setCostTime(costTime);
                    stageRecord.setStageName("SQL_EXECUTE");
                    stageRecord.setFragmentId(fragmentId);
                    stageRecord.setEngineType(3);
                    stageRecord.setExceptionInfo(exception);
                    stageRecord.setColCount(record.getDataModelCol());
                    stageRecord.setRowCount(record.getDataModelRow());
                    oldContainer.insert(stageRecord);
                    for (DefaultStage defaultStage : closureContainer.getAll()) {
                        String stageName = defaultStage.getStageName();
                        if (CompareUtils.isEqual(stageName, "TCERID_SPLIT") || CompareUtils.isEqual(stageName, "TCERID_CUBE")) {
                            oldContainer.insert(defaultStage);
                        }
                    }
                } else {
                    // For engine type 6, the record's additional info is placed before the inner
                    // SQL_GENERATOR content, separated by a carriage return and line feed. Every
                    // inner stage is then copied out.
                    if (record.getEngineType() == 6) {
                        DefaultStage sqlGeneratorStage = closureContainer.findOne("SQL_GENERATOR");
                        if (sqlGeneratorStage != null) {
                            sqlGeneratorStage.setFragmentContent(record.getAdditionalInfo() + "\r\n" + sqlGeneratorStage.getFragmentContent());
                        }
                    }
                    for (DefaultStage defaultStage : closureContainer.getAll()) {
                        oldContainer.insert(defaultStage);
                    }
                }
            }
            // The fragment id is removed through the same update handle before the outer session
            // is restored.
            update.remove(PerformConstants.DefaultKey.FRAGMENT_ID);
            instance.init(oldSession);
        }

    }
}
