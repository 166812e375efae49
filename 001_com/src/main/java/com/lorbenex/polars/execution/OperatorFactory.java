/*
 * Declares a node of the operator-factory tree: each factory links to its sources and to one
 * downstream, can be prepared, reset and asked to create its operator, and can have its sources
 * swapped.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

public interface OperatorFactory {
    /* 这里是通用接口，请勿添加特定类型operator的接口 */

    /**
     * 获取对应的算子生成原本的逻辑/物理节点，可以为空
     *
     */
    Optional<QueryNode> getQueryNode();

    ImmutableList<OperatorFactory> getSources();

    Optional<OperatorFactory> getDownstream();

    void setDownstream(OperatorFactory factory);

    /**
     * 构建前需要做的动作
     *
     * @param operatorFactoryContext context
     */
    void beforeCreate(OperatorFactoryContext operatorFactoryContext);

    /**
     * 重置内部状态
     *
     * @param operatorFactoryContext 算子上下文
     */
    void reset(OperatorFactoryContext operatorFactoryContext);

    /**
     * 根据 context 生成对应的算子
     *
     * @param operatorFactoryContext 算子上下文
     * @return 创建得到的算子
     */
    BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext);


    /**
     * origin代替
     */
    void replaceSources(OperatorFactory... origin);

    /**
     * Swaps one given source for another; JoinSplitter uses it to put a cache reader where a join
     * stood.
     */
    void replaceSource(OperatorFactory source, OperatorFactory target);





}
