/*
 * Contract for pushing messages of type T and obtaining their receiving channel.
 */
package com.fr.dp.etl.common.exchanger;

public interface StreamMessageSender<T> {
    void emitMessage(T record);

    /**
     * 创建消息接收通道
     * @return 消息接收通道
     */
    StreamMessageReceiver<T> createReceiver();
}
