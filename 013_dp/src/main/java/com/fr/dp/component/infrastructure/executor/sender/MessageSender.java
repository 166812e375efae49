/*
 * Each implementation performs one delivery per sendMessage call and may throw on failure.
 */
package com.fr.dp.component.infrastructure.executor.sender;

/**
 *    消息通知执行器接口
 */
public interface MessageSender {

    void sendMessage() throws Exception;

}
