/*
 * Answers a pull-down paging query as a tree of one page of groups. Without totals it runs only
 * the leaf query. With totals it runs the leaf query and a totals-only query at the same time on a
 * decorated tier executor, under a kill service and a configured timeout. The two results are
 * combined into a LeafAndTotalTree before paging, and the kill service is released whichever way
 * the call ends.
 */
package com.solberix.adapt.route.page;

import com.solberix.adapt.route.model.LeafAndTotalTree;
import com.solberix.adapt.route.model.OnlyLeafTreeCreator;
import com.solberix.adapt.route.model.SummaryOffsetTree;
import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.base.concurrent.Fusion;
import com.solberix.base.concurrent.interrupt.decorator.TaskDecoratorHelper;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.Procedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectEngineExecutorService;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.kill.QueryKillFactory;
import com.solberix.selector.impl.kill.QueryKillService;
import com.solberix.utils.TimeRecorder;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.IntStream;

public class PolarsPullDownPagingRoute implements TagProcedure<HyperCriteria, Tree> {
    private final Procedure<DirectCriteria, DataModel> engine;

    public PolarsPullDownPagingRoute(Procedure<DirectCriteria, DataModel> engine) {
        this.engine = engine;
    }

    @Override
    public Tree process(HyperCriteria criteria) {
        if (PolarsPullDownUtils.isNoTotal(criteria)) {
            FineLoggerFactory.getLogger().info("chose polars pull down paging no total route");
            Tree leafTree = queryLeafTree(criteria);
            return PolarsPullDownUtils.parseGroupPage(criteria, leafTree);
        } else {
            // The kill service is shared by both async queries and is released in finally, even
            // after a failure or timeout.
            QueryKillService service = QueryKillFactory.getService();
            try {
                FineLoggerFactory.getLogger().info("chose polars pull down paging total route");
                Pair<Tree, double[]> pair = async(service,
                        () -> queryLeafTree(criteria),
                        () -> queryTotalSummaries(criteria));
                Tree tree = new LeafAndTotalTree(pair.getFirst(), pair.getSecond());
                return PolarsPullDownUtils.parseGroupPage(criteria, tree);
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error(t, t.getMessage());
                // Any failure, including a timeout from the collector, is logged and rethrown
                // unchecked.
                throw new RuntimeException(t);
            } finally {
                service.release();
            }
        }
    }

    /**
     * Results come back in the order the futures were added, so index 0 is supplier1 and index 1
     * is supplier2; the unchecked casts depend on that order.
     */
    private <T1, T2> Pair<T1, T2> async(QueryKillService service, Supplier<T1> supplier1, Supplier<T2> supplier2) {
        Fusion<Object> fusion = new Fusion<>();
        // The timeout is read from system config and applied in seconds to collecting both
        // futures.
        int timeout = SystemConfigManager.getSystemConfig().getPolarsSqlQueryTimeout();
        fusion.add(tierQuery(service, supplier1::get));
        fusion.add(tierQuery(service, supplier2::get));
        List<Object> list = fusion.collectWithTimeout(timeout, TimeUnit.SECONDS);
        return new Pair<>((T1) list.get(0), (T2) list.get(1));
    }

    private <R> CompletableFuture<R> tierQuery(QueryKillService service, Supplier<R> supplier) {
        // The shared tier executor is wrapped by the decorator helper before each submission.
        ExecutorService executorService = TaskDecoratorHelper.getInstance().decorate(DirectEngineExecutorService.spiderTierService);
        return service.supplyAsync(supplier, executorService);
    }

    private Tree queryLeafTree(HyperCriteria criteria) {
        PullDownPagingCriteriaTranslator translator = new PullDownPagingCriteriaTranslator(criteria);
        DirectCriteria directCriteria = TimeRecorder.noCatchRecord("TranslateHyperCriteria", translator::translate);
        DataModel dataModel = TimeRecorder.noCatchRecord("QueryLeafDirectCriteria", () -> engine.process(directCriteria));
        Tree tree = TimeRecorder.noCatchRecord("BuildTree", () -> new OnlyLeafTreeCreator(dataModel, directCriteria.getDimensions().size(), directCriteria.getSummaries().size()).create());
        // Summary columns are remapped through the translator's index, which is available only
        // after translate has run.
        return SummaryOffsetTree.create(tree, translator.getIndex());
    }

    private double[] queryTotalSummaries(HyperCriteria criteria) {
        PullDownPagingCriteriaOnlyAutoTotalTranslator translator = new PullDownPagingCriteriaOnlyAutoTotalTranslator(criteria);
        DirectCriteria directCriteria = TimeRecorder.noCatchRecord("TranslateHyperCriteria", translator::translate);
        int[] index = translator.getIndex();
        DataModel dataModel = TimeRecorder.noCatchRecord("QueryTotalDirectCriteria", () -> engine.process(directCriteria));
        // An empty total result fills every requested summary with -Double.MAX_VALUE, so the array
        // length still equals the criteria's summary count.
        if (dataModel.getRowSize() == 0) {
            return IntStream.range(0, criteria.getSummaries().size()).mapToDouble(i -> -Double.MAX_VALUE).toArray();
        } else {
            // Totals come from row 0; a negative index marks a summary with no total column, so
            // with index {2, -1} and three summaries the result is {row0[2], -Double.MAX_VALUE,
            // row0[index[2]]}.
            return IntStream.range(0, criteria.getSummaries().size()).mapToDouble(i -> index[i] < 0 ? -Double.MAX_VALUE : dataModel.getDouble(0, index[i])).toArray();
        }
    }
}
