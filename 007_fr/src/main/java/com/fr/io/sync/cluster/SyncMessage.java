/*
 * A serializable message for another cluster node that carries an event code, a resource path and
 * a random key used to confirm receipt.
 */
package com.fr.io.sync.cluster;

import java.io.Serializable;
import java.util.UUID;

/**
 * 发给集群其他节点的资源同步消息, 以唯一的键确认收到
 */
public class SyncMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final int event;

    private final String path;

    /**
     * @param event 事件码(写, 删除, 请求支援 ...)
     * @param path  资源路径
     */
    public SyncMessage(int event, String path) {
        // A fresh random UUID for each instance, so two messages with the same event and path
        // still have different keys and their confirmations cannot be confused.
        this.key = UUID.randomUUID().toString();
        this.event = event;
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public int getEvent() {
        return event;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Includes the key so that a logged message can be matched to its confirmation.
        return "SyncMessage{event=" + event + ", path=" + path + ", key=" + key + "}";
    }
}
