package com.fr.intelli.record.limit;

import com.fr.log.message.AbstractMessage;

/**
 * 记录消息的限流策略
 */
public interface LimitMessageStrategy {

    /**
     * @return 该消息是否被限流(不提交)
     */
    boolean wouldLimitMessage(AbstractMessage message);
}
