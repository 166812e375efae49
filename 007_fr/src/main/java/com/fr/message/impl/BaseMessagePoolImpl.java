/*
 * Process-wide, bounded store of recent system messages: inserts append at the tail, and once the
 * count passes MAX_MESSAGES the oldest message at the head is dropped. The deque and counter are
 * concurrent, so threads may insert without locking.
 */
package com.fr.message.impl;

import com.fr.message.BaseMessage;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统消息池：保留最近的消息，超过上限时丢弃最早的
 */
public class BaseMessagePoolImpl {

    private static final int MAX_MESSAGES = 1000;

    private static final BaseMessagePoolImpl INSTANCE = new BaseMessagePoolImpl();

    private final Deque<BaseMessage> messages = new ConcurrentLinkedDeque<BaseMessage>();
    /**
     * Counted separately because ConcurrentLinkedDeque.size() walks the whole deque each time.
     */
    private final AtomicInteger size = new AtomicInteger();

    public static BaseMessagePoolImpl getInstance() {
        return INSTANCE;
    }

    private BaseMessagePoolImpl() {
    }

    public void insertMessage(BaseMessage message) {
        if (message == null) {
            return;
        }
        messages.addLast(message);
        // On the 1001st message the count reaches 1001, which is over 1000, so the head is removed
        // and the count goes back to 1000.
        if (size.incrementAndGet() > MAX_MESSAGES && messages.pollFirst() != null) {
            size.decrementAndGet();
        }
    }
}
