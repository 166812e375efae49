/*
 * Registers the public-dataset lake writer as a realtime target: its nested Task answers each
 * writer request with a new PublicDatasetPolarsDataLakeRealtimeConsumer built from the same four
 * arguments.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * PolarDataLake As A Data Target Realtime Connector
 */
public class PublicDatasetPolarsDataLakeRealtimeTargetConnector {

    /**
     * PolarsDataLake realtime connector
     */
    public static class Task extends RealTimeTargetConnector.VirtualTask<PublicDatasetPolarsDataLakeRealtimeConsumer> {
        @Override
        public PublicDatasetPolarsDataLakeRealtimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            // Each call constructs a separate consumer, whose constructor immediately contacts the
            // lake and metadata services.
            return new PublicDatasetPolarsDataLakeRealtimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
