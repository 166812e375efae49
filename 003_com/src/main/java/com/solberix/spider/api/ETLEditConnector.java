/*
 * Declares the calls that run, force into cache and check the cached steps of an ETL under edit,
 * plus a full ETL run. Every call but releaseCache returns a TaskExecResult.
 */
package com.solberix.spider.api;

import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.CacheCheckInfo;
import com.solberix.api.operator.EtlEditParas;
import com.solberix.spider.api.task.TaskExecResult;
import java.util.List;

/**
 * The connector that runs the steps of an ETL being edited, with cached intermediate results.
 */
public interface ETLEditConnector {

    TaskExecResult<DataModel> executeWithCache(EtlEditParas etlEditParas);

    TaskExecResult<TaskEventResult> forceCache(EtlEditParas etlEditParas);

    TaskExecResult<List<TaskEventResult>> cacheCheck(CacheCheckInfo cacheCheckInfo);

    TaskExecResult<DataModel> executeETL(ETLContext etlContext);

    /**
     * Frees the cache kept under the given session key; it returns no result, unlike the other
     * calls.
     */
    void releaseCache(String sessionKey);
}
