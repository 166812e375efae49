/*
 * Declares reading and writing the stored MQ configuration, and turning a config bean into an
 * MQConfigEntity.
 */
package com.fr.dp.service;

import com.fr.dp.mq.bean.MQConfigBean;
import com.fr.dp.mq.entity.MQConfigEntity;

/**
 * MQ配置服务
 */
public interface PipelineMQConfigService {

    MQConfigEntity getMQEntity();

    void setMQConfig(MQConfigBean bean);

    MQConfigBean getMQBean(boolean withPwd);

    MQConfigEntity getMQEntityFromBean(MQConfigBean bean);
}
