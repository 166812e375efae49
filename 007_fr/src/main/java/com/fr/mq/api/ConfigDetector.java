/*
 * Tells whether a message queue setup can be used; the in-process detector always answers true.
 */
package com.fr.mq.api;

/**
 * 检测消息队列的配置是否可用
 */
public interface ConfigDetector {

    boolean detect();
}
