/*
 * Serves ETL edit requests in-process: a preview run with background cache creation, forced
 * caching, cache-status checks and plain ETL execution. Each public operation goes through
 * TaskFutureManager.getSupplier with two suppliers, one building the Task describing the request
 * and one doing the work. The preview and cache-task paths each build their own PolarsEditContext
 * and session from the same EtlEditParas. updateContext copies the limit and inheritance settings
 * into every such context before its session is created.
 */
package com.solberix.spider.impl;

import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsEtlEditSession;
import com.solberix.adapt.cache.etl.cache.impl.CacheType;
import com.solberix.adapt.cache.etl.cache.impl.PolarsEditContextImpl;
import com.solberix.adapt.cache.etl.cache.impl.PolarsEtlEditSessionImpl;
import com.solberix.adapt.cache.etl.cache.impl.SessionMap;
import com.solberix.adapt.cache.etl.cache.impl.convert.ETLItemConverter;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventId;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventManager;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheTaskHelper;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.CacheCheckInfo;
import com.solberix.api.operator.CacheStrategyType;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.EtlEditParas;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.spider.api.ETLEditConnector;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.unsafe.FastResourceUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

@TraceDomain("CONNECTOR")
public class PolarsEtlEditInProcessConnector implements ETLEditConnector {
    /**
     * Read once when the class loads, so later config changes do not affect ETL_EDIT cache tasks.
     * The field is public and non-final.
     */
    public static long ETL_CACHE_TASK_TIMEOUT = ClientConfig.INSTANCE.getLong(ClientPropertyKey.EDIT_CACHE_TASK_TIMEOUT_LIMIT);

    /**
     * Always returns the process-wide SessionMap singleton.
     */
    public SessionMap getSessionMap() {
        return SessionMap.INSTANCE;
    }

    public PolarsEditContext createPolarsEditContext(String tableName, String transferName, CacheStrategyType cacheStrategyType, CacheType cacheType) {
        return new PolarsEditContextImpl(tableName, transferName, cacheStrategyType, cacheType);
    }

    public PolarsEtlEditSession createPolarsEtlEditSession(PolarsEditContext context, List<ETLItem> operatorList) {
        return new PolarsEtlEditSessionImpl(context, operatorList, new ETLItemConverter());
    }

    /**
     * Computes the data for the selected step synchronously. It then queues a cache task through
     * CacheTaskHelper.asyncSubmit and returns the data without waiting for that task.
     */
    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> executeWithCache(EtlEditParas etlEditParas) {
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.etlEditParas().setPlan(etlEditParas).build(),
                () -> {
                    FineLoggerFactory.getLogger().info("start executeWithCache {} ", etlEditParas.getTransferName());
                    PolarsEditContext context = createPolarsEditContext(etlEditParas.getTableName(), etlEditParas.getTransferName(),
                            etlEditParas.getCacheStrategyType(), CacheType.ETL_EDIT);
                    updateContext(context, etlEditParas);

                    PolarsEtlEditSession analysisSessionCache = createPolarsEtlEditSession(context, etlEditParas.getItems());
                    // selectedIndex chooses which step of the item list the returned DataModel
                    // reflects.
                    DataModel dataModel = analysisSessionCache.get(etlEditParas.getSelectedIndex());

                    // The cache task builds a fresh context and session via createCacheTask. It
                    // shares none of the objects used for the preview above, and it uses
                    // ETL_CACHE_TASK_TIMEOUT.
                    CacheTaskHelper.asyncSubmit(() -> createCacheTask(etlEditParas, CacheType.ETL_EDIT, ETL_CACHE_TASK_TIMEOUT));
                    FineLoggerFactory.getLogger().info("end executeWithCache {} ", etlEditParas.getTransferName());
                    return dataModel;
                }
        );
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<TaskEventResult> forceCache(EtlEditParas etlEditParas) {
        // Unlike executeWithCache, the cache task runs inside the supplier and its result is what
        // the caller receives.
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.etlEditParas().setPlan(etlEditParas).build(),
                () -> {
                    // Uses cache type FORCE_LAST_AGG and the dashboard timeout, which is read from
                    // config on each call rather than cached.
                    return createCacheTask(etlEditParas, CacheType.FORCE_LAST_AGG, ClientConfig.INSTANCE.getLong(ClientPropertyKey.DASHBOARD_CACHE_TASK_TIMEOUT_LIMIT));
                }
        );
    }

    /**
     * Builds a context of the given cache type, applies the shared settings, and lets a new
     * session create the cache task with the given timeout.
     */
    private TaskEventResult createCacheTask(EtlEditParas etlEditParas, CacheType cacheType, long timeout) {
        PolarsEditContext context = createPolarsEditContext(etlEditParas.getTableName(), etlEditParas.getTransferName(),
                etlEditParas.getCacheStrategyType(), cacheType);
        updateContext(context, etlEditParas);
        PolarsEtlEditSession analysisSessionCache = createPolarsEtlEditSession(context, etlEditParas.getItems());
        return analysisSessionCache.createCacheTask(timeout);
    }

    @Override
    public void releaseCache(String sessionKey) {
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<List<TaskEventResult>> cacheCheck(CacheCheckInfo cacheCheckInfo) {
        // Looks up a result for each requested task event, keeping the request order.
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.cacheCheckInfo().setPlan(cacheCheckInfo).build(),
                () -> {
                    List<TaskEventId> taskEventIds = createTaskEventIds(cacheCheckInfo);
                    return taskEventIds.stream().map(TaskEventManager.INSTANCE::getTaskEventResult).collect(Collectors.toList());
                }
        );
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> executeETL(ETLContext etlContext) {
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.etlContext().setPlan(etlContext).build(),
                () -> {
                    DataModel execute = ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext).execute();
                    // The computed model and its row count go to
                    // FastResourceUtils.executeAndCuringWithLimit. Its return value, not the raw
                    // model, is what the task yields.
                    return FastResourceUtils.executeAndCuringWithLimit(() -> execute, execute.getRowSize());
                }
        );
    }

    /**
     * Wraps each inner list of strings as one TaskEventId, preserving order; an empty outer list
     * gives an empty result.
     */
    private List<TaskEventId> createTaskEventIds(CacheCheckInfo cacheCheckInfo) {
        List<TaskEventId> taskEventIds = new ArrayList<>();
        List<List<String>> taskEventIdList = cacheCheckInfo.getTaskEventIdList();
        for (int i = 0; i < taskEventIdList.size(); i++) {
            taskEventIds.add(new TaskEventId(taskEventIdList.get(i)));
        }
        return taskEventIds;
    }

    /**
     * Copies the inheritance flag and the pre- and post-limits from the request; both callers
     * apply it before the session is created.
     */
    private void updateContext(PolarsEditContext context, EtlEditParas polarsEtlEditParas) {
        context.setInheritPermissionAndRelation(polarsEtlEditParas.isInheritPermissionAndRelation());
        context.setPreLimit(polarsEtlEditParas.getPreLimit());
        context.setPostLimit(polarsEtlEditParas.getPostLimit());
    }
}
