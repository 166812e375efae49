/*
 * Single-set aggregation as in OnlySummaryMapFunction, but always with a TaskReduceHelper,
 * whatever the row filter.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.algorithm.context.FunctionContext;

public class OnlySummaryReduceFunction extends OnlySummaryMapFunction {
    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskReduceHelper(context);
    }
}
