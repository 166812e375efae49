/*
 * Factory that creates a PolardbRealTimeConsumer for each call. The base task is parameterised
 * with PolardbRealTimeConsumer, so the writer type is checked at compile time rather than through
 * a raw type.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class PolardbRealTimeTargetConnector {
    public static class Task extends RealTimeTargetConnector.VirtualTask<PolardbRealTimeConsumer> {

        /**
         * All four arguments are forwarded unchanged, and each call returns a new consumer.
         */
        @Override
        public PolardbRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig,
                                                 Configuration tableConfig,
                                                 RealtimeLogAdapter fullTaskTableLogInfo,
                                                 RealTimeConsumerEventListener eventListener) {
            return new PolardbRealTimeConsumer(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
        }
    }
}
