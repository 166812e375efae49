/*
 * Subscribes to the instant-message topic only while at least one MessageConsumer is registered.
 * Each incoming message that carries a work id, an execute id and a job id is passed to every
 * consumer.
 */
package com.fr.dp.scheduler.distributed.master.service.message;

import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineConsumer;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineMessageListener;
import com.fr.third.springframework.stereotype.Component;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

@Component
public class InstantMessageConsumer implements MessageStreamDispatcher, FineMessageListener {

    private final Set<MessageConsumer> consumers = new CopyOnWriteArraySet<>();
    /**
     * Topic consumer, null while no consumers are registered; it is changed only inside the
     * synchronized register and unregister methods.
     */
    private volatile FineConsumer consumer;

    @Override
    public synchronized void registerMessageConsumer(MessageConsumer messageConsumer) {
        consumers.add(messageConsumer);
        // The first registration creates the topic consumer and makes this class its listener;
        // later registrations reuse it.
        if (!consumers.isEmpty() && consumer == null) {
            consumer = MessageQueueHubManager.applyForTopicService("SCHD_INSTANT_MSG_PUBLISH")
                    .createTopicConsumer();
            consumer.setListener(this);
        }
    }

    @Override
    public synchronized void unregisterMessageConsumer(MessageConsumer messageConsumer) {
        consumers.remove(messageConsumer);
        // Removing the last consumer closes the subscription and clears it, so a later
        // registration opens a new one.
        if (consumers.isEmpty() && consumer != null) {
            consumer.close();
            consumer = null;
        }
    }

    @Override
    public void onMessage(@NotNull FineMessage<? extends Serializable> fineMessage) {
        // Payloads that are not a Configuration, or that lack any of the three ids, are dropped
        // without notice.
        if (fineMessage.getData() instanceof Configuration) {
            Configuration msg = (Configuration) fineMessage.getData();
            String workId = msg.getString("workId");
            String executeId = msg.getString("executeId");
            String jobId = msg.getString("jobId");
            if (StringUtils.isNotEmpty(workId) && StringUtils.isNotEmpty(executeId) && StringUtils.isNotEmpty(jobId)) {
                for (MessageConsumer c : consumers) {
                    c.onMessage(workId, executeId, jobId, msg);
                }
            }
        }
    }
}
