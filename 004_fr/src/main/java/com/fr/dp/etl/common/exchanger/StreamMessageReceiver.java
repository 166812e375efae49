package com.fr.dp.etl.common.exchanger;

/**
 * Pull side of a channel; FDLStreamRecordExchanger returns null on timeout.
 */
public interface StreamMessageReceiver<T> {
    /**
     * 接收消息
     *
     * @return 消息对象
     */
    T receiveMessage();
}
