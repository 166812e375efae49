/*
 * Drops messages whose client id matches this process's id, so a consumer ignores what this
 * process published.
 */
package com.fr.mq.impl;

import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineMessageInterceptor;
import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * 丢弃本客户端自己发出的消息
 */
public class ExcludeCurrentClientInterceptor implements FineMessageInterceptor {

    public static final ExcludeCurrentClientInterceptor KEY = new ExcludeCurrentClientInterceptor();

    private ExcludeCurrentClientInterceptor() {
    }

    @Override
    public boolean intercept(FineMessage<? extends Serializable> message) {
        // A null message is not intercepted and is let through.
        return message != null && ComparatorUtils.equals(message.getClientId(), MessageQueueHubManager.getClientId());
    }
}
