/*
 * Runs data preparation work in the current JVM. Each method passes
 * TaskFutureManager.INSTANCE.getSupplier two suppliers: one that builds a Task around the input
 * and one that does the work. Unlike the in-process dashboard connector, the task is built lazily
 * by a supplier, and the work supplier uses the original argument rather than the task's plan.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.model.DataModel;
import com.solberix.spider.api.DataPrepareConnector;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.impl.etl.DefaultETLExecutor;
import com.solberix.spider.impl.etl.procedure.ETLProcedures;
import com.solberix.spider.impl.procedure.SpiderBaseCriteriaStrategyProcedure;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

/**
 * Runs data preparation tasks in the current process through the task future manager.
 */
@TraceDomain("CONNECTOR")
public class DataPrepareInProcessConnector implements DataPrepareConnector {

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> fastEtlPreview(BaseCriteria baseCriteria) {
        // A new SpiderBaseCriteriaStrategyProcedure is created on each run, so no procedure state
        // carries over between previews.
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.baseCriteria().setPlan(baseCriteria).build(), () -> new SpiderBaseCriteriaStrategyProcedure().process(baseCriteria));
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> execute(ETLContext etlContext) {
        // Each run builds a fresh DefaultETLExecutor from the given context before calling
        // execute.
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.etlContext().setPlan(etlContext).build(), () -> new DefaultETLExecutor(etlContext).execute());
    }

    @Override
    @Trace
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> execute(ETLInfo etlInfo) {
        // ETLInfo input goes through the shared procedure chain from ETLProcedures.etlChain()
        // instead of through an executor object.
        return TaskFutureManager.INSTANCE.getSupplier(
                () -> TaskBuilders.etlInfo().setPlan(etlInfo).build(), () -> ETLProcedures.etlChain().process(etlInfo));
    }
}
