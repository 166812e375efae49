package com.fr.dp.service;

import com.fr.dp.mq.entity.MQConfigEntity;

/**
 * 操作所有MQ集群
 */
public interface PipelineMQService {

    /**
     * 测试连接
     */
    void connectionTest(MQConfigEntity config);
}
