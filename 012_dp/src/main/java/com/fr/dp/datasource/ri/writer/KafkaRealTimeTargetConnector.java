/*
 * Factory that the real-time target framework calls to create a KafkaRealTimeConsumer, passing the
 * task config, per-table config, log adapter and event listener straight through.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class KafkaRealTimeTargetConnector {
    public static class Task extends RealTimeTargetConnector.VirtualTask<KafkaRealTimeConsumer> {

        /**
         * Each call builds a new consumer, and with it a new Kafka producer.
         */
        @Override
        public KafkaRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
            return new KafkaRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        }
    }
}
