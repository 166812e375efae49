/*
 * Stream message for control marks. getMarkMessageType tells receivers which of the three mark
 * kinds it is.
 */
package com.fr.dp.etl.common.exchanger.message;

public interface StreamMarkMessage extends StreamMessage {
    // 标记消息类型
    MarkMessageType getMarkMessageType();

    enum MarkMessageType {
        // 检查点标记消息
        CHECK_POINT_MARK,
        COUNTING_MARK,
        SOURCE_HISTORY_LOAD_FINISH,
    }
}
