/*
 * Registers SAP HANA as a realtime target whose nested Task builds a new SAPHanaRealTimeConsumer
 * for each writer request.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * SAPHana As A Data Target
 */
public class SAPHanaRealtimeTargetConnector {

    /**
     * SAPHana realtime connector
     */
    public static class Task extends RealTimeTargetConnector.VirtualTask {
        @Override
        public SAPHanaRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            // A separate consumer is created on each call, with the task config, table config, log
            // adapter and listener passed through unchanged.
            return new SAPHanaRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
