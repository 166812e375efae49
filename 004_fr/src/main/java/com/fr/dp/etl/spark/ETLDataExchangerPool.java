/*
 * Registry through which data components find each other's record senders and receivers by name.
 * They are kept in two concurrent maps, so one name can hold a sender and a receiver at once.
 */
package com.fr.dp.etl.spark;

import com.fr.dp.integration.core.record.CommonRecordReceiver;
import com.fr.dp.integration.core.record.CommonRecordSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于数据组件之间交换数据
 */
public enum ETLDataExchangerPool {
    POOL;

    /**
     * ConcurrentHashMap rejects null keys and values, so a null name or entry throws.
     */
    final Map<String, CommonRecordSender> recordSenderMap = new ConcurrentHashMap<>();
    final Map<String, CommonRecordReceiver> recordReceiverMap = new ConcurrentHashMap<>();


    public void put(String name, CommonRecordSender recordSender) {
        recordSenderMap.put(name, recordSender);
    }

    public void put(String name, CommonRecordReceiver recordReceiver) {
        recordReceiverMap.put(name, recordReceiver);
    }

    /**
     * Receivers are closed on removal, while removeSender only unregisters; put replaces an
     * existing entry without closing it.
     */
    public void removeAndCloseReceiver(String name) {
        CommonRecordReceiver remove = recordReceiverMap.remove(name);
        if (remove != null) {
            remove.close();
        }
    }

    public void removeSender(String name) {
        recordSenderMap.remove(name);
    }

    public CommonRecordReceiver getReceiver(String name) {
        return recordReceiverMap.get(name);
    }

    public CommonRecordSender getSender(String name) {
        return recordSenderMap.get(name);
    }

}
