/*
 * Times a wrapped call and records it as a named stage in the session's record container, merging
 * it with any stage already stored under that name. Subclasses supply the name through stageName
 * and can shape the stage through processFragmentContent and extend. findRecord locates the
 * PerformRecord that supplies the counts, engine type and content. An exception from the call is
 * rethrown unchanged, and the stage is still written in the finally block.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.impl.perform.PerformNull;
import com.solberix.perform.PerformConstants;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.PerformCommonConstants;
import com.solberix.performance.perform.PerformPointContainer;
import com.solberix.performance.perform.pojo.DefaultStage;
import com.fr.log.FineLoggerFactory;
import com.fr.third.org.apache.commons.lang3.reflect.FieldUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.concurrent.Callable;

public abstract class AbstractEventStrategy implements EventStrategy {
    protected abstract String stageName();


    /**
     * This is the last hook before insertion. It receives the merged stage and the cost of this
     * call alone, not the summed cost. The stage it returns is the one inserted.
     */
    protected DefaultStage extend(PerformThreadSession session, DefaultStage lastStage, DefaultStage nowStage, PerformRecord record, PerformPoint annotation, long costTime) {
        return nowStage;
    }

    @Override
    public Object handle(Object that, Method method, Callable<?> callable, Object[] params, PerformThreadSession session, PerformPoint annotation) throws Exception {
        // The container is read before the call. When it is absent the call still runs, but no
        // stage is written.
        PerformPointContainer container = session.getAttribute(PerformCommonConstants.DefaultKey.RECORD_CONTAINER);
        PerformRecord record = findRecord(that, method, params);
        long startTime = System.currentTimeMillis();
        String exception = null;
        try {
            return callable.call();
        } catch (Exception e) {
            exception = e.getMessage();
            throw e;
        } finally {
            if (container != null) {
                String stageName = stageName();
                long endTime = System.currentTimeMillis();
                long costTime = endTime - startTime;
                // An earlier stage of the same name is folded into the new one and then removed,
                // so one stage per name remains. Example: a prior stage with start 100, end 150
                // and cost 50, followed by this call with start 200, end 230 and cost 30, gives
                // start 100, end 230 and cost 80.
                DefaultStage lastStage = container.findOne(stageName);
                DefaultStage stage = new DefaultStage();
                stage.setStageName(stageName);
                //默认初始值应为0
                long lastCostTime = 0;
                // MAX_VALUE makes Math.min pick this call's start when there is no prior stage.
                long lastStartTime = Long.MAX_VALUE;
                long lastEndTime = 0;
                Integer colCount = null;
                Integer rowCount = null;
                String fragmentContent = null;
                if (lastStage != null) {
                    lastCostTime = lastStage.getCostTime();
                    lastStartTime = lastStage.getStartTime();
                    lastEndTime = lastStage.getEndTime();
                    colCount = lastStage.getColCount();
                    rowCount = lastStage.getRowCount();
                    String exceptionInfo = lastStage.getExceptionInfo();
                    fragmentContent = lastStage.getFragmentContent();
                    // Exception text from the prior stage takes precedence over this call's
                    // message.
                    if (exceptionInfo != null) {
                        exception = exceptionInfo;
                    }
                    container.remove(stageName);
                }
                stage.setCostTime(costTime + lastCostTime);
                stage.setStartTime(Math.min(startTime, lastStartTime));
                stage.setEndTime(Math.max(endTime, lastEndTime));
                stage.setFragmentId(session.getAttribute(PerformConstants.DefaultKey.FRAGMENT_ID));
                stage.setFragmentContent(processFragmentContent(fragmentContent, record));
                // Counts from the prior stage win. Only when it had none are they taken from the
                // record, and they stay null when PerformNull reports the record value null.
                // Engine type always comes from the record.
                stage.setColCount(colCount != null ? colCount : (PerformNull.isNull(record.getDataModelCol()) ? null : Integer.valueOf(record.getDataModelCol())));
                stage.setRowCount(rowCount != null ? rowCount : (PerformNull.isNull(record.getDataModelRow()) ? null : Integer.valueOf(record.getDataModelRow())));
                stage.setEngineType(PerformNull.isNull(record.getEngineType()) ? null : Integer.valueOf(record.getEngineType()));
                if (exception != null) {
                    stage.setExceptionInfo(exception);
                }
                stage = extend(session, lastStage, stage, record, annotation, costTime);
                container.insert(stage);
            }
        }
    }

    /**
     * The default returns null, so the merged stage has no fragment content unless a subclass
     * overrides this. It receives the prior stage's content for merging.
     */
    protected String processFragmentContent(String lastContent, PerformRecord record) {
        return null;
    }


    /**
     * Searches the call's arguments first, by index, for a PerformField parameter holding a
     * PerformRecord. It then searches the target's PerformField fields. A reflection error is
     * logged and ends the search. When nothing matches, a new empty PerformRecord is returned, so
     * callers never get null.
     */
    protected PerformRecord findRecord(Object that, Method method, Object[] params) {
        try {
            if (method != null && params != null) {
                Parameter[] parameters = method.getParameters();
                if (parameters.length == params.length) {
                    for (int i = 0; i < parameters.length; i++) {
                        Parameter parameter = parameters[i];
                        if (parameter.getAnnotation(PerformField.class) != null) {
                            Object param = params[i];
                            if (param instanceof PerformRecord) {
                                return (PerformRecord) param;
                            }
                        }
                    }
                }
            }
            if (that != null) {
                Field[] fields = FieldUtils.getFieldsWithAnnotation(that.getClass(), PerformField.class);
                for (Field field : fields) {
                    field.setAccessible(true);
                    Object obj = field.get(that);
                    if (obj instanceof PerformRecord) {
                        return (PerformRecord) obj;
                    }
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return new PerformRecord();
    }
}
