/*
 * Connector task that creates a TiDBRealTimeConsumer for each table configuration handed to
 * getWriter. The task config, table config, log adapter and event listener are passed through
 * unchanged.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class TiDBRealTimeTargetConnector
{
    public static class Task extends RealTimeTargetConnector.VirtualTask {
        @Override
        public TiDBRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, final Configuration tableConfig, RealtimeLogAdapter logAdapter,RealTimeConsumerEventListener eventListener) {
            return new TiDBRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter,eventListener);
        }
    }
}
