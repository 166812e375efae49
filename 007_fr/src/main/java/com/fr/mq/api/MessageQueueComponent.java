/*
 * A pluggable message queue implementation with its type, lifecycle, configuration check and
 * client.
 */
package com.fr.mq.api;

/**
 * 一种消息队列实现
 */
public interface MessageQueueComponent {

    String XML_TAG = "MessageQueueComponent";

    boolean accept(String type);

    String getType();

    void init();

    void destroy();

    ConfigDetector detector();

    FineMessageQueueClient getMessageQueueClient();
}
