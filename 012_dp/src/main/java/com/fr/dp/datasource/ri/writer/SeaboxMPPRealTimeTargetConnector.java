/*
 * Registers SeaboxMPP as a realtime target whose nested Task builds a new
 * SeaboxMPPRealTimeConsumer for each writer request.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * SeaboxMPP As A Data Target
 *
 */
public class SeaboxMPPRealTimeTargetConnector {

    /**
     * SeaboxMPP realtime connector
     */
    public static class Task extends RealTimeTargetConnector.VirtualTask<SeaboxMPPRealTimeConsumer> {
        @Override
        public SeaboxMPPRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            // Each call returns a fresh consumer, with the four arguments passed through
            // unchanged, so consumers share no state through this task.
            return new SeaboxMPPRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
