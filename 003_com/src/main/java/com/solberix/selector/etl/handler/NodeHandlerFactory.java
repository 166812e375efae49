package com.solberix.selector.etl.handler;

import com.solberix.api.operator.type.ETLType;

/**
 * 折叠处理的工厂，利用etlOperator的类型来分别调用对应的处理函数
 */
public interface NodeHandlerFactory {

    /**
     * 根据etlType获取对应的处理节点
     *
     * @param etlType
     * @return 对应的处理器
     */
    NodeHandler getHandler(ETLType etlType);
}
