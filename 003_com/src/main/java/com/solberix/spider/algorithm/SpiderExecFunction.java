/*
 * Executes a query as parallel map tasks followed by a reduce, under a timeout that can cancel the
 * task. Inside the timed block it holds the entity's read lock and asks the connector for an
 * Executable. An empty Executable returns an EmptySpiderDataModel; otherwise it builds an exec
 * context and submits one map task per readable to the pool chosen by the query cost. The
 * collected outputs are then reduced. Subclasses can change the context, map and reduce steps
 * through the protected hooks.
 */
package com.solberix.spider.algorithm;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.base.concurrent.Fusion;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.api.Cost;
import com.solberix.spider.api.TaskContextManager;
import com.solberix.spider.concurrent.SpiderSubtasks;
import com.solberix.spider.connect.Executable;
import com.solberix.spider.connect.SpiderConnector;
import com.solberix.spider.connect.SpiderConnectorFactory;
import com.solberix.spider.cost.CostCompute;
import com.solberix.spider.helper.SpiderQueryTimeOutExecutor;
import com.solberix.spider.model.EmptySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.procedure.ReadLock;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

public class SpiderExecFunction extends AbstractExecFunction {

    @Override
    public DataModel applyActually(BaseCriteria baseCriteria) {
        // The calling thread is captured here so each async map task can be wrapped against it by
        // SpiderSubtasks.
        Thread thread = Thread.currentThread();
        // Holds -1 until the exec context exists. A timeout or cancel before that point passes -1
        // to cancelTask.
        AtomicLong taskId = new AtomicLong(-1);

        // 单次任务超时自动 取消
        return SpiderQueryTimeOutExecutor.run(() -> {
            SpiderConnector spiderConnector = SpiderConnectorFactory.INSTANCE.get();

            ReadLock lock = spiderConnector.getReadLock(baseCriteria.getEntity());

            try {
                // Because this wait is inside the try, unlock runs in the finally even if
                // waitLockOrThrow throws.
                lock.waitLockOrThrow();
                Executable executable = spiderConnector.getExecutable(baseCriteria);

                if (executable.isEmpty()) {
                    return new EmptySpiderDataModel(baseCriteria);
                }

                SpiderExecContext context = createSpiderExecContext(executable, baseCriteria);

                try (SpiderExecContext c = context) {
                    Fusion<SpiderDataModel> fusion = new Fusion<>();
                    // Publishes the real task id so the timeout and cancel callbacks can cancel
                    // this task.
                    taskId.set(c.id());

                    // A cancel action is registered only when a cancel context is present for the
                    // current thread.
                    CancelContextManager.getCurrentContext().ifPresent(cancelContext ->
                            cancelContext.registerCancelAction(() -> {
                        TaskContextManager.INSTANCE.cancelTask(taskId.get());
                        return true;
                    }));
                    FineLoggerFactory.getLogger().info("Submit query map task (id:{}) by {}", Objects.hash(baseCriteria), getClass().getSimpleName());
                    executable.forEach(readable -> {
                        ServiceResource resource = new ServiceResourceImpl(readable);
                        // The resource is registered before submission, so closing the context
                        // releases it even if its map task never runs. Map.apply closes it as
                        // well.
                        c.addServiceResource(resource);
                        fusion.add(CompletableFuture.supplyAsync(SpiderSubtasks.wrap(() -> map(baseCriteria, resource, c), thread),
                                SpiderExecService.INSTANCE.getService(c.getCost())));

                    });
                    // Reduce runs on this thread over the collected map outputs. Leaving the try
                    // then closes the context, which Reduce.apply also closes.
                    return reduce(baseCriteria, fusion.collect(), c);
                }
            } finally {
                lock.unlock();
            }

        }, () -> TaskContextManager.INSTANCE.cancelTask(taskId.get()));

    }

    /**
     * The partition count given to the context is the number of readables in the executable. The
     * cost decides which thread pool the map tasks use.
     */
    protected SpiderExecContext createSpiderExecContext(Executable executable, BaseCriteria baseCriteria) {
        Cost cost = CostCompute.computeCost(baseCriteria);
        return SpiderExecContext.createDefault(executable.size(), cost);
    }

    protected SpiderDataModel map(BaseCriteria baseCriteria, ServiceResource resource, SpiderExecContext spiderExecContext) {
        return SpiderAlgorithm.Map.apply(baseCriteria, resource, spiderExecContext);
    }

    protected SpiderDataModel reduce(BaseCriteria baseCriteria, List<SpiderDataModel> dataModels, SpiderExecContext spiderExecContext) {
        return SpiderAlgorithm.Reduce.apply(dataModels, baseCriteria, spiderExecContext);
    }
}
