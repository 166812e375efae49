package com.fr.intelli.metrics;

import com.fr.log.message.AbstractMessage;

/**
 * 记录消息的提交方式
 */
public interface MessageRecorder {

    /**
     * 提交消息, 实现可以在其他线程完成
     */
    void asyncSubmit(AbstractMessage message);

    /**
     * 在调用线程中提交消息
     */
    void syncSubmit(AbstractMessage message);
}
