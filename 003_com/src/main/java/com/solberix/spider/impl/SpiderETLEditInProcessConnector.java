/*
 * Runs ETL edit previews and ETL contexts inside the current process, each as a task submitted
 * through TaskFutureManager. For edit previews, a per-session analysis cache is kept in
 * SpiderCacheSessionMap. An invalid cache is dropped and rebuilt, while a reused cache gets the
 * request's settings and operators written into it. The result is then read at the selected step.
 * releaseCache removes a session's cache, and forceCache and cacheCheck throw
 * UnsupportedOperationException.
 */
package com.solberix.spider.impl;

import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.CacheCheckInfo;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.EtlEditParas;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.spider.api.ETLEditConnector;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.impl.cache.AnalysisCacheContext;
import com.solberix.spider.impl.cache.AnalysisSessionCache;
import com.solberix.spider.impl.cache.AnalysisSessionCacheImpl;
import com.solberix.spider.impl.cache.DefaultAnalysisCacheContext;
import com.solberix.spider.impl.cache.EtlEditLimitInfo;
import com.solberix.spider.impl.cache.SpiderCacheSessionMap;
import com.solberix.spider.unsafe.FastResourceUtils;

import java.util.List;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("CONNECTOR")
public class SpiderETLEditInProcessConnector implements ETLEditConnector {

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> executeWithCache(EtlEditParas etlEditParas) {
        // The first supplier builds the task record from the parameters; the second supplier does
        // the work.
        return TaskFutureManager.INSTANCE.getSupplier(() -> TaskBuilders.etlEditParas().setPlan(etlEditParas).build(), () -> {
            boolean isNewCache = false;
            AnalysisSessionCache analysisSessionCache = SpiderCacheSessionMap.INSTANCE.getSessionCache(etlEditParas.getSessionId());
            List<ETLItem> operatorBeans = etlEditParas.getItems();
            // 前后limit信息
            EtlEditLimitInfo limitInfo = new EtlEditLimitInfo(etlEditParas.getPreLimit(), etlEditParas.getPostLimit());
            // 无缓存或缓存已被污染
            if (analysisSessionCache != null && !analysisSessionCache.isValid(operatorBeans, limitInfo)) {
                analysisSessionCache = null;
            }
            if (analysisSessionCache == null) {
                AnalysisCacheContext context = new DefaultAnalysisCacheContext();
                updateContext(context, etlEditParas);
                analysisSessionCache = new AnalysisSessionCacheImpl(context, operatorBeans, limitInfo);
                isNewCache = true;
                // A new cache already holds the request's operators, so it skips the operator
                // update below.
                SpiderCacheSessionMap.INSTANCE.addSessionCache(etlEditParas.getSessionId(), analysisSessionCache);
            }
            if (!isNewCache) {
                // 管理器中加上本次修改的operator方便下一次更改
                updateCacheOperator(etlEditParas, analysisSessionCache);
            }
            // 触发一次取值
            return analysisSessionCache.get(etlEditParas.getSelectedIndex());
        });
    }

    @Override
    public TaskExecResult<TaskEventResult> forceCache(EtlEditParas etlEditParas) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TaskExecResult<List<TaskEventResult>> cacheCheck(CacheCheckInfo cacheCheckInfo) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> executeETL(ETLContext etlContext) {
        return TaskFutureManager.INSTANCE.getSupplier(() -> TaskBuilders.etlContext().setPlan(etlContext).build(), () -> {
            DataModel execute = ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext).execute();
            // The executed model is passed on with its own row count as the limit.
            return FastResourceUtils.executeAndCuringWithLimit(() -> execute, execute.getRowSize());
        });
    }

    /**
     * 这里可以把更改后的operator放到缓存管理器中
     *
     * @param etlEditParas         具体每一步操作的内容
     * @param analysisSessionCache 分析用缓存
     */
    private void updateCacheOperator(EtlEditParas etlEditParas, AnalysisSessionCache analysisSessionCache) {
        updateContext(analysisSessionCache.getContext(), etlEditParas);
        int selectedIndex = etlEditParas.getSelectedIndex();
        List<ETLItem> items = etlEditParas.getItems();
        // 补齐不在session中的operator缓存
        for (int i = analysisSessionCache.operatorLength(); i < selectedIndex; i++) {
            ETLItem operator = items.get(i);
            analysisSessionCache.replaceOperator(i, operator);
        }
        // The selected step is always replaced because it is the one being edited; selectedIndex
        // must lie within the item list or get throws.
        ETLItem operator = items.get(selectedIndex);
        analysisSessionCache.replaceOperator(selectedIndex, operator);
    }

    private void updateContext(AnalysisCacheContext context, EtlEditParas etlEditParas) {
        // Copies five settings from the request, so a reused context reflects the latest request's
        // limits and fields.
        context.setInheritPermissionAndRelation(etlEditParas.isInheritPermissionAndRelation());
        context.setPreLimit(etlEditParas.getPreLimit());
        context.setPostLimit(etlEditParas.getPostLimit());
        context.setFastTable(etlEditParas.isFastTable());
        context.setFields(etlEditParas.getFields());
    }

    @Override
    public void releaseCache(String sessionId) {
        SpiderCacheSessionMap.INSTANCE.removeSessionCache(sessionId);
    }

}
