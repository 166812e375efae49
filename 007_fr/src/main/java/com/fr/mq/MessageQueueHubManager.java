/*
 * Hands out topic and queue services from whichever client the bridger currently holds, and gives
 * this process one random id.
 */
package com.fr.mq;

import com.fr.mq.api.FineQueueService;
import com.fr.mq.api.FineTopicService;

import java.util.UUID;

/**
 * 消息队列的使用入口
 */
public class MessageQueueHubManager {

    /**
     * Identifies this process as a message sender.
     */
    private static final String CLIENT_ID = UUID.randomUUID().toString();

    private MessageQueueHubManager() {
    }

    public static FineTopicService applyForTopicService(String topic) {
        return MessageQueueHubBridger.getMessageQueueClient().applyForTopicService(topic);
    }

    public static FineQueueService applyForQueueService(String queue) {
        return MessageQueueHubBridger.getMessageQueueClient().applyForQueueService(queue);
    }

    /**
     * DefaultMessage stamps this id and ExcludeCurrentClientInterceptor compares against it.
     */
    public static String getClientId() {
        return CLIENT_ID;
    }
}
