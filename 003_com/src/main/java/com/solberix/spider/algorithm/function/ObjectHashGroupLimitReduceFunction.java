/*
 * Limited value-key grouping as in ObjectHashGroupLimitFunction, with a TaskReduceHelper in place
 * of the not-full helper.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.spider.algorithm.context.FunctionContext;

public class ObjectHashGroupLimitReduceFunction extends ObjectHashGroupLimitFunction{
    @Override
    protected TaskHelper createHelper(FunctionContext context, GroupValueIndex gvi) {
        return new TaskReduceHelper(context);
    }
}
