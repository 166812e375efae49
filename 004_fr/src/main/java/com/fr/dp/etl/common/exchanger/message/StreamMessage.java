package com.fr.dp.etl.common.exchanger.message;

/**
 * 流中传递的消息
 */
public interface StreamMessage {
    // 获取流消息类型
    StreamMessageType getMessageType();
}
