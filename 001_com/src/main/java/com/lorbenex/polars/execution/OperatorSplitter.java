package com.lorbenex.polars.execution;

import java.util.List;

/**
 * The order of the returned list is the run order. The scheduler runs the stages one after
 * another.
 */
public interface OperatorSplitter {

    /**
     * 将执行队列切分成多个阶段执行
     * @param execution 待切分的算子
     * @param executionContext 执行上下文
     * @return 切分后的各阶段算子
     */
    List<OperatorFactory> divide(OperatorFactory execution, ExecutionContext executionContext);
}
