/*
 * Holds the process-wide message queue client, created lazily as the in-process
 * DefaultMessageQueueClient and swapped by resetMessageQueueClient, which closes the one it
 * replaces.
 */
package com.fr.mq;

import com.fr.log.FineLoggerFactory;
import com.fr.mq.api.FineMessageQueueClient;
import com.fr.mq.compenent.DefaultMessageQueueClient;

/**
 * 持有当前使用的消息队列客户端，切换消息队列实现时替换
 */
public class MessageQueueHubBridger {

    private static volatile FineMessageQueueClient client;

    private MessageQueueHubBridger() {
    }

    /**
     * The current client; the in-process one until a component is switched in.
     */
    public static FineMessageQueueClient getMessageQueueClient() {
        // Double-checked locking on the volatile field under the same class lock as
        // resetMessageQueueClient, so creation and replacement do not interleave.
        if (client == null) {
            synchronized (MessageQueueHubBridger.class) {
                if (client == null) {
                    client = new DefaultMessageQueueClient();
                }
            }
        }
        return client;
    }

    /**
     * Replaces the client and closes the one it replaces.
     */
    public static synchronized void resetMessageQueueClient(FineMessageQueueClient newClient) {
        FineMessageQueueClient old = client;
        client = newClient;
        // After a reset to null, the next get creates a fresh default client.
        if (old != null && old != newClient) {
            try {
                old.close();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
