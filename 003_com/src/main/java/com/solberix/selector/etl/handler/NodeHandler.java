package com.solberix.selector.etl.handler;

import com.solberix.api.operator.ETLOperator;
import com.solberix.selector.etl.flow.QueryFrame;

/**
 * 计算引擎在处理相应操作节点上的计算任务
 */
public interface NodeHandler<T extends ETLOperator> {

    /**
     * 根据当前的操作节点生成对应的带操作的Frame
     *
     * @param queryFrame
     * @param operator
     * @return 生成的带添加过操作的对应Frame
     */
    QueryFrame handle(QueryFrame queryFrame, T operator);
}
