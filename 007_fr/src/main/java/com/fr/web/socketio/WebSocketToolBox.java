/*
 * Cluster helpers for websocket: a per-namespace cache of state services for online clients, and
 * one shared producer on the websocket topic. The producer carries EventData to whichever node
 * holds the client. init must run before sendEvent, and close releases the producer and empties
 * the cache.
 */
package com.fr.web.socketio;

import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineProducer;
import com.fr.mq.impl.DefaultMessage;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * websocket的集群工具：各命名空间的客户端状态服务，以及经"websocket"主题把事件
 * 转给连着目标客户端的节点。
 */
public class WebSocketToolBox {

    static final String TOPIC = "websocket";
    private static final String CLIENT_STATE_PREFIX = "websocket_client_state_";

    private static final Map<String, StateHubService> CLIENT_STATE_SERVICES = new ConcurrentHashMap<>();

    private static volatile FineProducer producer;

    private WebSocketToolBox() {
    }

    public static synchronized void init() {
        // The null check runs under the class lock, so repeated init calls create at most one
        // producer.
        if (producer == null) {
            producer = MessageQueueHubManager.applyForTopicService(TOPIC).createTopicProducer();
        }
    }

    public static synchronized void close() {
        if (producer != null) {
            producer.close();
            producer = null;
        }
        CLIENT_STATE_SERVICES.clear();
    }

    /**
     * 命名空间下在线客户端的状态服务，键为客户端会话id；停止时清空
     */
    public static StateHubService getWebSocketClientStateService(String namespace) {
        // computeIfAbsent asks StateHubManager once per namespace; for example, namespace chat
        // maps to the service websocket_client_state_chat. A null namespace throws, as
        // ConcurrentHashMap rejects null keys.
        return CLIENT_STATE_SERVICES.computeIfAbsent(namespace,
                ns -> StateHubManager.applyForCleanableService(CLIENT_STATE_PREFIX + ns));
    }

    /**
     * 向某个客户端发送事件，无论它连在哪个节点
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendEvent(String namespace, String clientId, String event, Object... args) {
        // Reads the volatile field once, so a concurrent close cannot null it between the check
        // and the publish.
        FineProducer current = producer;
        if (current == null) {
            throw new IllegalStateException("websocket tool box not initialized");
        }
        current.publish((FineMessage) new DefaultMessage(new EventData(namespace, clientId, event, args)));
    }
}
