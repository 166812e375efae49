/*
 * Holder class for GaussDB JDBC real-time writing. Its nested Task creates one
 * GaussDbRealTimeConsumer for each table configuration it receives.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * @description 实时同步 GaussDB
 */
public class GaussDbRealTimeTargetConnector {
    public static class Task extends RealTimeTargetConnector.VirtualTask<GaussDbRealTimeConsumer> {
        @Override
        public GaussDbRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            return new GaussDbRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
