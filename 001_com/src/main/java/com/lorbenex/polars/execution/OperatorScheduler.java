package com.lorbenex.polars.execution;

/**
 *  算子调度器
 *
 */
public interface OperatorScheduler {

    /**
     * 运行作业
     *
     * @param operatorFactory     数据处理操作
     * @param executionContext 执行上下文
     * @return 执行结果
     */
    ExecutionResult run(OperatorFactory operatorFactory, ExecutionContext executionContext);


}
