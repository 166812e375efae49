package com.fr.dp.work.domain.application.service.spi;

/**
 * 处理pipeline任务启动的时候需要的当前环境的信息
 */
public interface PipelineEnvProvider {

    /**
     * 返回当前的执行实例的node id
     */
    String workerNodeId();
}
