/*
 * Keeps the parent's limited hash grouping but supplies a TaskReduceHelper in place of
 * TaskMapNotFullHelper.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.algorithm.context.FunctionContext;

public class IntHashGroupLimitReduceFunction extends IntHashGroupLimitFunction{
    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskReduceHelper(context);
    }
}
