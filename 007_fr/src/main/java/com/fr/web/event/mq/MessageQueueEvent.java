package com.fr.web.event.mq;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 消息队列的生命周期事件
 */
public enum MessageQueueEvent implements Event<Null> {
    /**
     * 消息队列启动完成，可以创建生产者与消费者
     */
    START_COMPLETE
}
