/*
 * Runs a query as a map-reduce over the sections of an entity's data while holding a read lock on
 * that entity. apply takes the lock and gets the Executable, then either returns the subclass's
 * empty result or calls mapReduce. mapReduce flattens formula targets, submits one asynchronous
 * map per section, and passes the collected partial results to a single reduce. Subclasses supply
 * emptyResult, map and reduce, and both map and reduce see the flattened criteria.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.BICriteriaBuilder;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.base.concurrent.Fusion;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.booster.visitor.AbstractBIFormulaTargetVoidVisitor;
import com.solberix.impl.bicriteria.bitargets.formula.BIFormulaTarget;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.algorithm.SpiderExecService;
import com.solberix.spider.api.TaskContextManager;
import com.solberix.spider.concurrent.SpiderSubtasks;
import com.solberix.spider.connect.Executable;
import com.solberix.spider.connect.SpiderConnector;
import com.solberix.spider.connect.SpiderConnectorFactory;
import com.solberix.spider.cost.CostCompute;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.helper.SpiderQueryTimeOutExecutor;
import com.solberix.spider.procedure.ReadLock;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.EmptyUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public abstract class BaseBoostFunction<R> implements Function<BICriteria, R> {

    @Override
    public R apply(BICriteria biCriteria) {
        final BaseCriteria baseCriteria = biCriteria.getBaseCriteria();
        SpiderConnector connector = SpiderConnectorFactory.INSTANCE.get();
        ReadLock lock = connector.getReadLock(baseCriteria.getEntity());
        long t = System.currentTimeMillis();
        R r;
        try {
            // The finally block releases the lock on every exit after this point, including the
            // early empty-result return.
            lock.waitLockOrThrow();
            Executable executable = connector.getExecutable(baseCriteria);
            // With no sections, map and reduce are skipped. emptyResult receives the original
            // criteria rather than the flattened one.
            if (executable.isEmpty()) {
                return emptyResult(biCriteria);
            }
            r = mapReduce(biCriteria, executable);
            FineLoggerFactory.getLogger().info("[Spider-Paging] map&reduce for {} finish, cost {}ms", baseCriteria.getEntity().getTableName(), (System.currentTimeMillis() - t));
        } finally {
            lock.unlock();
        }
        return r;
    }

    protected abstract R emptyResult(BICriteria biCriteria);

    protected R mapReduce(BICriteria biCriteria, Executable executable) {
        BICriteria flattenCriteria = flatten(biCriteria);

        // Shared with the cancel callbacks so they can find the execution context; they read -1
        // until taskId.set runs.
        AtomicLong taskId = new AtomicLong(-1);
        // Captured on the calling thread and handed to each subtask wrapper, because the map
        // lambdas run on executor threads.
        Thread thread = Thread.currentThread();
        return SpiderQueryTimeOutExecutor.run(() -> {
            SpiderExecContext spiderExecContext = SpiderExecContext.createDefault(executable.size(), CostCompute.computeCost(flattenCriteria.getBaseCriteria()));
            try (SpiderExecContext ctx = spiderExecContext) {
                Fusion<R> fusion = new Fusion<>();
                taskId.set(spiderExecContext.id());
                // When a cancel context exists, cancelling it also cancels the task registered
                // under this execution context's id.
                CancelContextManager.getCurrentContext().ifPresent(cancelContext -> {
                    cancelContext.registerCancelAction(() -> {
                        TaskContextManager.INSTANCE.cancelTask(taskId.get());
                        return true;
                    });
                });
                executable.forEach(sectionSupplier -> {
                    fusion.add(CompletableFuture.supplyAsync(
                            SpiderSubtasks.wrap(() -> map(flattenCriteria, sectionSupplier, ctx), thread),
                            SpiderExecService.INSTANCE.getService(ctx.getCost())));
                });

                // The target count comes from the unflattened criteria: flatten keeps the
                // requested targets first and appends parameters after them, so two requested
                // targets give 2 however long the flattened list is. The context closes only after
                // reduce returns.
                return reduce(flattenCriteria, fusion.collect(), CollectionUtils.getSize(biCriteria.getBITargets()), ctx);
            }
        }, () -> TaskContextManager.INSTANCE.cancelTask(taskId.get()));
    }

    /**
     * Example: targets [A, F], where F is a formula over {B, A}. The list starts as [A, F];
     * visiting F appends B and recurses into B, and A is skipped because it is already in the set,
     * giving [A, F, B]. Empty targets return the criteria unchanged.
     */
    private BICriteria flatten(BICriteria biCriteria) {
        if (EmptyUtils.isEmpty(biCriteria.getBITargets())) {
            return biCriteria;
        }
        Set<BITarget> set = new HashSet<>(biCriteria.getBITargets());
        List<BITarget> flatTargets = new ArrayList<>(biCriteria.getBITargets());
        for (BITarget target : biCriteria.getBITargets()) {
            flattenFormula(set, flatTargets, target);
        }
        return new BICriteriaBuilder(biCriteria).setBITargets(flatTargets).build();
    }

    /**
     * The shared set keeps each parameter to a single entry and stops recursion at any target
     * already seen.
     */
    private void flattenFormula(Set<BITarget> set, List<BITarget> flatTargets, BITarget target) {
        target.accept(new AbstractBIFormulaTargetVoidVisitor() {
            @Override
            protected void visitFormula(BIFormulaTarget target) {
                target.getParas().values().forEach(para -> {
                    if (!set.contains(para)) {
                        flatTargets.add(para);
                        set.add(para);
                        flattenFormula(set, flatTargets, para);
                    }
                });
            }
        });
    }

    protected abstract R map(BICriteria biCriteria, ColumnRandomReadable randomReadable, SpiderExecContext spiderExecContext);

    protected abstract R reduce(BICriteria biCriteria, List<R> rs, int reduceTargetSize, SpiderExecContext context);
}
