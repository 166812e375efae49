/*
 * Defines one node of an operator chain linked both ways: its id, configuration, head and tail
 * flags, the operator built by init, previous and next links, and, on tail nodes, the downstream
 * operator ids used to link across tasks.
 */
package com.fr.dp.etl.runtime.dp.execution.executiongraph.chain;

import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * 操作器节点，主要用于链接各个Operator之间的类
 * 持有操作器之间的链接信息
 */

public interface StreamOperatorWrapper<RowData> {

    String getOperatorId();

    Configuration getConfiguration();

    StreamOperator<RowData> getCurrentOperator();

    boolean isOperatorChainHead();

    boolean isOperatorChainTail();

    void init();

    StreamOperatorWrapper<RowData> getPrevious();

    StreamOperatorWrapper<RowData> getNext();

    void setPrevious(StreamOperatorWrapper<RowData> previous);

    void setNext(StreamOperatorWrapper<RowData> next);

    /**
     * 尾部节点需要手动处理连接哪个下游节点。
     * 链路中间算子，它有唯一的上下游
     *
     * @param nextIds 下游节点
     */
    void setTailNodeTargets(List<String> nextIds);

    /**
     * 返回尾部节点下游节点
     *
     * @return List<String> targetNodeIds
     */
    List<String> getTailNodeTargets();

}
