/*
 * Same int-key grouping as IntHashGroupMapFunction, but it always uses a TaskReduceHelper and
 * matches only when there is no where clause.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.algorithm.context.FunctionContext;

public class IntHashGroupReduceFunction extends IntHashGroupMapFunction {


    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskReduceHelper(context);
    }

    @Override
    public boolean match(FunctionContext context) {
        return super.match(context) && context.where() == null;
    }
}
