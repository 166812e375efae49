/*
 * Runs dashboard queries inside the current JVM rather than over the network. Each public method
 * wraps its criteria in a Task from TaskBuilders and gives TaskFutureManager.INSTANCE that task
 * plus a supplier that runs the matching executor on the task's plan. BICriteria input goes to
 * executors from TableExecutorManager, and HyperCriteria input goes to processors from
 * SpiderExecutorRouter. The raw result is then cast to Tree, DataModel or Cross to fit each
 * method's return type. The class has no fields, so calls share no instance state.
 */
package com.solberix.spider.impl;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.spider.api.DashboardConnector;
import com.solberix.spider.api.bi.TableExecutorManager;
import com.solberix.spider.api.task.Task;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.TaskBuilders;
import com.solberix.spider.impl.router.SpiderExecutorRouter;

import java.util.function.Function;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;
import org.apache.skywalking.apm.toolkit.trace.TraceDomain;

/**
 * Runs dashboard queries in the current process through the task future manager.
 */
@TraceDomain("CONNECTOR")
public class DashboardInProcessConnector implements DashboardConnector {


    /**
     * The supplier reads the plan back from the built task instead of capturing biCriteria, so the
     * executor receives whatever plan the task carries. When and on which thread the supplier runs
     * is up to TaskFutureManager.get.
     */
    private <R> TaskExecResult<R> execResult(BICriteria biCriteria, Function<BICriteria, R> function) {
        Task<BICriteria> biCriteriaTask = TaskBuilders.biCriteria().setPlan(biCriteria).build();
        return TaskFutureManager.INSTANCE.get(biCriteriaTask, () -> function.apply(biCriteriaTask.getPlan()));
    }


    /**
     * Mirrors the BICriteria overload; it is separate because the builder and the plan type differ
     * for HyperCriteria.
     */
    private <R> TaskExecResult<R> execResult(HyperCriteria hyperCriteria, Function<HyperCriteria, R> function) {
        Task<HyperCriteria> hyperCriteriaTask = TaskBuilders.hyperCriteria().setPlan(hyperCriteria).build();
        return TaskFutureManager.INSTANCE.get(
                hyperCriteriaTask, () -> function.apply(hyperCriteriaTask.getPlan()));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeGroup(BICriteria biCriteria) {
        // The cast happens inside the supplier, so an executor that returns something other than a
        // Tree fails with ClassCastException only when the supplier runs.
        return execResult(biCriteria, (c) -> (Tree) TableExecutorManager.getGroupExecutor().execute(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> executeDetail(BICriteria biCriteria) {
        // Detail queries are the only BICriteria path typed as DataModel rather than Tree or
        // Cross.
        return execResult(biCriteria, (c) -> (DataModel) TableExecutorManager.getDetailExecutor().execute(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Cross<? extends Tree>> executeCross(BICriteria biCriteria) {
        // Casting to the raw Cross type lets the result pass as Cross<? extends Tree> through an
        // unchecked conversion; the tree type inside is not checked here.
        return execResult(biCriteria, (c) -> (Cross) TableExecutorManager.getCrossExecutor().execute(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeText(BICriteria biCriteria) {
        return execResult(biCriteria, (c) -> (Tree) TableExecutorManager.getTextExecutor().execute(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeMinMax(BICriteria biCriteria) {
        // The method is named MinMax but the executor it fetches is getMaxMinExecutor.
        return execResult(biCriteria, (c) -> (Tree) TableExecutorManager.getMaxMinExecutor().execute(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeTreeController(BICriteria biCriteria) {
        return execResult(biCriteria, (c) -> (Tree) TableExecutorManager.getTreeControllerExecutor().execute(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeGroup(HyperCriteria hyperCriteria) {
        // HyperCriteria overloads do not use TableExecutorManager; each one fetches its processor
        // from SpiderExecutorRouter and calls process on the plan.
        return execResult(hyperCriteria, (c) -> (Tree) SpiderExecutorRouter.getGroup().process(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<DataModel> executeDetail(HyperCriteria hyperCriteria) {
        return execResult(hyperCriteria, (c) -> (DataModel) SpiderExecutorRouter.getDetail().process(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Cross<? extends Tree>> executeCross(HyperCriteria hyperCriteria) {
        // Like the BICriteria cross path, this uses a raw Cross cast, so the element type is not
        // verified.
        return execResult(hyperCriteria, (c) -> (Cross) SpiderExecutorRouter.getCross().process(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeText(HyperCriteria hyperCriteria) {
        return execResult(hyperCriteria, (c) -> (Tree) SpiderExecutorRouter.getText().process(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeMinMax(HyperCriteria hyperCriteria) {
        return execResult(hyperCriteria, (c) -> (Tree) SpiderExecutorRouter.getMinMax().process(c));
    }

    @Override
    @Trace(ignorable = false)
    @Tag(key = "workType", value = "dataQuery")
    public TaskExecResult<Tree> executeTreeController(HyperCriteria hyperCriteria) {
        return execResult(hyperCriteria, (c) -> (Tree) SpiderExecutorRouter.getTreeController().process(c));
    }

}
