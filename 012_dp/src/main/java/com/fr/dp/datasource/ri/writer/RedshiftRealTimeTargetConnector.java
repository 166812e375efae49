/*
 * Registers Redshift as a realtime target whose nested Task creates a new RedshiftRealTimeConsumer
 * for each writer request.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class RedshiftRealTimeTargetConnector {

    public static class Task extends RealTimeTargetConnector.VirtualTask {
        /**
         * The raw VirtualTask leaves the writer type unbound, so the return type names the
         * Redshift consumer directly.
         */
        @Override
        public RedshiftRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
            return new RedshiftRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        }
    }
}
