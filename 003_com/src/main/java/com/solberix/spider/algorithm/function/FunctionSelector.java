/*
 * Singleton that picks the computation strategy for a function context. Map and reduce each keep
 * an ordered list of strategies, and the first one whose match accepts the context is applied. If
 * none matches, an UnsupportedOperationException carrying the context's text is thrown. The
 * strategy instances are created once and shared across all calls.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.spider.algorithm.context.FunctionContext;
import com.solberix.spider.algorithm.function.detail.DetailFunction;
import com.solberix.spider.algorithm.function.detail.DetailOrderLimitFunction;
import com.solberix.spider.model.SpiderDataModel;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

public enum FunctionSelector {
    INSTANCE;
    /**
     * Order matters. Array grouping is tried before the hash grouping functions, so it is chosen
     * whenever its size threshold admits the context.
     */
    private final List<StrategyFunction<FunctionContext, SpiderDataModel>> mapList;
    private final List<StrategyFunction<FunctionContext, SpiderDataModel>> reduceList;

    FunctionSelector() {
        this.mapList = new ArrayList<>();
        this.reduceList = new ArrayList<>();
        //Map functions, tried in order
        mapList.add(new ArrayGroupMapFunction());
        mapList.add(new IntHashGroupMapFunction());
        mapList.add(new ObjectHashGroupMapFunction());
        mapList.add(new OnlySummaryMapFunction());
        mapList.add(new GroupOrderLimitFunction());
        mapList.add(new IntHashGroupLimitFunction());
        mapList.add(new ObjectHashGroupLimitFunction());
        mapList.add(new DetailFunction());
        mapList.add(new DetailOrderLimitFunction());


        //Reduce functions, tried in order
        reduceList.add(new ArrayGroupReduceFunction());
        reduceList.add(new IntHashGroupReduceFunction());
        reduceList.add(new ObjectHashGroupReduceFunction());
        reduceList.add(new OnlySummaryReduceFunction());
        reduceList.add(new GroupOrderLimitFunction());
        reduceList.add(new IntHashGroupLimitReduceFunction());
        reduceList.add(new ObjectHashGroupLimitReduceFunction());
        reduceList.add(new DetailFunction());
        reduceList.add(new DetailOrderLimitFunction());

    }

    public SpiderDataModel mapApply(FunctionContext context) {
        // findFirst on the lazy stream stops once a strategy matches, so later strategies' match
        // is never evaluated and peek logs only the chosen one.
        return mapList.stream()
                .filter(strategyFunction -> strategyFunction.match(context))
                .peek(strategyFunction -> FineLoggerFactory.getLogger().debug("map select {}", strategyFunction.getClass().getSimpleName()))
                .findFirst()
                .orElseThrow(() -> new UnsupportedOperationException(context.toString()))
                .apply(context);
    }

    public SpiderDataModel reduceApply(FunctionContext context) {
        // Uses the same first-match selection as mapApply, over the reduce list.
        return reduceList.stream()
                .filter(strategyFunction -> strategyFunction.match(context))
                .peek(strategyFunction -> FineLoggerFactory.getLogger().debug("reduce select {}", strategyFunction.getClass().getSimpleName()))
                .findFirst()
                .orElseThrow(() -> new UnsupportedOperationException(context.toString()))
                .apply(context);
    }
}
