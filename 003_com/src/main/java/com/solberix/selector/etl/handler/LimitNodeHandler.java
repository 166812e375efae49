/*
 * Wraps the operator's row limit and offset into a Limit and appends it to the frame; LimitImpl
 * takes the limit first and the offset second.
 */
package com.solberix.selector.etl.handler;

import com.solberix.impl.operator.ETLLimitOperator;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.impl.limit.LimitImpl;

/**
 * 限制节点处理器
 */
public class LimitNodeHandler implements NodeHandler<ETLLimitOperator> {

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLLimitOperator operator) {
        Limit limit = new LimitImpl(
                operator.getLimit().getLimit(),
                operator.getLimit().getOffset()
        );
        return queryFrame.limit(limit);
    }
}
