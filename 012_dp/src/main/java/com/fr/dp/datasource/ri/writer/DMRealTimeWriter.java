/*
 * Connector for DM real-time writes whose nested Task creates a new DMRealTimeConsumer on every
 * getWriter call, passing all four arguments through unchanged.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class DMRealTimeWriter extends RealTimeTargetConnector {
    public static class Task extends VirtualTask {

        @Override
        public DMRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            return new DMRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
