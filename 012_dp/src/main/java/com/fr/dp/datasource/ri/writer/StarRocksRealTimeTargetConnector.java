/*
 * Connector task that builds one StarRocksRealTimeConsumer for each table configuration the
 * framework passes to getWriter. All four arguments go straight to the consumer's constructor.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class StarRocksRealTimeTargetConnector {


    public static class Task extends RealTimeTargetConnector.VirtualTask {
        @Override
        public StarRocksRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, final Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
            // A new consumer is built on each call. No instance is cached or shared between
            // tables.
            return new StarRocksRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        }
    }
}
