/*
 * Holder class for Doris real-time writing. Its nested Task is the factory the real-time connector
 * framework calls to create one DorisRealTimeConsumer for each table configuration.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class DorisRealTimeTargetConnector {
    public static class Task extends RealTimeTargetConnector.VirtualTask<DorisRealTimeConsumer> {
        @Override
        public DorisRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
            return new DorisRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        }
    }
}
