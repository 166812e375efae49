/*
 * Tests a message-queue configuration by calling the entity's own testConnection, which raises any
 * failure.
 */
package com.fr.dp.service.impl;

import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.service.PipelineMQService;
import com.fr.third.springframework.stereotype.Service;

/**
 * 同步任务对应的MQ
 */
@Service
public class PipelineMQServiceImpl implements PipelineMQService {

    @Override
    public void connectionTest(MQConfigEntity entity) {
        entity.testConnection();
    }
}
