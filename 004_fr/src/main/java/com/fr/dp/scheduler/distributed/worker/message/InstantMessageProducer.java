/*
 * A stream consumer that forwards each received Configuration as a DefaultMessage to the
 * SCHD_INSTANT_MSG_PUBLISH topic, and closes the topic producer when the stream closes.
 */
package com.fr.dp.scheduler.distributed.worker.message;

import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.util.Configuration;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineProducer;
import com.fr.mq.impl.DefaultMessage;

public class InstantMessageProducer implements StreamConsumer<Configuration> {

    /**
     * Created along with the instance, so each consumer owns its own producer.
     */
    private final FineProducer producer = MessageQueueHubManager.applyForTopicService("SCHD_INSTANT_MSG_PUBLISH").createTopicProducer();

    @Override
    public void consume(Configuration msg) {
        producer.publish(new DefaultMessage(msg));
    }

    @Override
    public void onClose() {
        producer.close();
    }
}
