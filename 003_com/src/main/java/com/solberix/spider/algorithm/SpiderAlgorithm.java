/*
 * Runs the map and reduce stages of a spider query. Map executes one partition's resource through
 * FunctionSelector and always closes that resource, even on failure. PartReduce merges several map
 * outputs into one in-memory model, runs the reduce function over an ArrayServiceResource built on
 * the merge, and closes the exec context afterwards. Reduce adds a gc call to the part-reduce
 * result. fastMemoryApply runs a single map pass directly over an existing DataModel, with no
 * reduce stage.
 */
package com.solberix.spider.algorithm;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.model.DataModel;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.mem.MemHelper;
import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.context.FunctionContextCreator;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.algorithm.function.FunctionSelector;
import com.solberix.spider.model.DataModelColumnRandomReadable;
import com.solberix.spider.model.SpiderDataModel;
import com.solberix.spider.utils.MergeUtils;
import com.solberix.utils.CloseUtils;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

public class SpiderAlgorithm {

    public static class Map {

        /**
         * Creates a query FunctionContext for this partition and returns the map result. The
         * timing log measures context creation plus mapApply.
         */
        public static SpiderDataModel apply(BaseCriteria baseCriteria, ServiceResource resource, SpiderExecContext spiderExecContext) {
            try {
                long start = System.currentTimeMillis();
                FunctionContext context = FunctionContextCreator.createQuery(baseCriteria, resource, spiderExecContext);
                SpiderDataModel mapResult = FunctionSelector.INSTANCE.mapApply(context);
                FineLoggerFactory.getLogger().info("Finish map stage on: {}, cost time: {}ms", resource.toString(), System.currentTimeMillis() - start);
                return mapResult;
            } finally {
                // The resource is closed here whether mapApply succeeds or throws, so callers must
                // not reuse it afterwards.
                CloseUtils.closeSafety(resource);
            }

        }
    }

    public static class PartReduce {

        public static SpiderDataModel apply(List<SpiderDataModel> dataModels, BaseCriteria baseCriteria, SpiderExecContext spiderExecContext) {
            return compute(dataModels, baseCriteria, resource -> FunctionContextCreator.createReduceQuery(baseCriteria, resource, spiderExecContext), spiderExecContext);
        }

        /**
         * The caller supplies the context factory, which decides which reduce query context is
         * built around the merged resource.
         */
        private static SpiderDataModel compute(List<SpiderDataModel> dataModels, BaseCriteria baseCriteria,
                                               Function<ServiceResource, FunctionContext> howToCreateFunctionContext, SpiderExecContext spiderExecContext) {
            // A single map output is returned unchanged, with no merge and no reduce function. The
            // finally that closes the exec context is not reached on this path.
            if (dataModels.size() == 1) {
                return dataModels.get(0);
            }

            MemHelper helper = MemHelper.getDefault();
            // The current thread is registered with the default MemHelper before the merge that
            // uses that helper.
            helper.registerThread();
            SpiderDataModel mergedData = MergeUtils.reduceMerge(dataModels, helper);

            long time = System.currentTimeMillis();
            // The merged columns are paired by index with the criteria's projections, so the merge
            // must keep projection order. try-with-resources closes the resource's readers after
            // the reduce.
            try (ServiceResource resource = new ArrayServiceResource(mergedData, baseCriteria.getProjections())) {
                FunctionContext context = howToCreateFunctionContext.apply(resource);
                SpiderDataModel apply = FunctionSelector.INSTANCE.reduceApply(context);
                long cost = System.currentTimeMillis() - time;
                FineLoggerFactory.getLogger().info("Reduce execute for table {} : {}ms", baseCriteria.getEntity().getAlias(), cost);
                return apply;
            } catch (IOException e) {
                // An IOException raised while closing the resource is converted through the engine
                // exception handler.
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            } finally {
                // The exec context is closed after every path that reaches the merge, including
                // failures.
                CloseUtils.closeSafety(spiderExecContext);
            }

        }
    }

    public static class Reduce {

        public static SpiderDataModel apply(List<SpiderDataModel> dataModels, BaseCriteria baseCriteria, SpiderExecContext spiderExecContext) {
            // Calls gc on the part-reduce result with a predicate that returns false for every
            // input.
            return PartReduce.apply(dataModels, baseCriteria, spiderExecContext).gc(c -> false);
        }

        public static SpiderDataModel fastMemoryApply(BaseCriteria baseCriteria, DataModel dataModel, List<Field> fields) {
            // Wraps the given DataModel and fields as a random-read resource. Both the resource
            // and the context are closed by the nested try blocks, the context first.
            try (ServiceResource resource = new ServiceResourceImpl(new DataModelColumnRandomReadable(dataModel, fields))) {
                long start = System.currentTimeMillis();
                // Creates a fast context with one partition and multithreading off; its
                // restriction follows whether the criteria is a detail query.
                try (SpiderExecContext spiderExecContext = SpiderExecContext.createFast(1, false, baseCriteria)) {
                    FunctionContext context = FunctionContextCreator.createQuery(baseCriteria, resource, spiderExecContext);
                    SpiderDataModel spiderDataModel = FunctionSelector.INSTANCE.mapApply(context).gc(c -> false);
                    FineLoggerFactory.getLogger().info("fast memory execute cost: {}ms", System.currentTimeMillis() - start);
                    return spiderDataModel;
                }
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
        }
    }
}
