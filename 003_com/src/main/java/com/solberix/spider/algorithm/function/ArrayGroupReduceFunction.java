/*
 * Reduce variant of array grouping. It always uses the reduce task helper and accepts only
 * contexts without a where, so rows come from the full index narrowed only by the aggregate
 * filter.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.algorithm.context.FunctionContext;

public class ArrayGroupReduceFunction extends ArrayGroupMapFunction {
    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskReduceHelper(context);
    }

    @Override
    public boolean match(FunctionContext context) {
        return super.match(context) && context.where() == null;
    }

}
