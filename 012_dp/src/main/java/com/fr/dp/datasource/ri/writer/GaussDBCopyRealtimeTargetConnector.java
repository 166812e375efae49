/*
 * Holder class for GaussDB copy-mode real-time writing. Its nested Task creates one
 * GaussDBCopyRealtimeConsumer per table configuration. It also exposes a public TYPE string for
 * this writer.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * 实时
 */
public class GaussDBCopyRealtimeTargetConnector {

    public static final String TYPE = "gaussdbcopy_realtime_writer";

    public static class Task extends RealTimeTargetConnector.VirtualTask<GaussDBCopyRealtimeConsumer> {
        @Override
        public GaussDBCopyRealtimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            return new GaussDBCopyRealtimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
