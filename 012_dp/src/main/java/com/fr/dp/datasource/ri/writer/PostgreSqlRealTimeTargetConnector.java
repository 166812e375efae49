/*
 * Factory that creates a PostgreSqlRealTimeConsumer for each call, forwarding the task config,
 * table config, log adapter and event listener unchanged.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class PostgreSqlRealTimeTargetConnector {
    public static class Task extends RealTimeTargetConnector.VirtualTask {

        /**
         * The base task is used as a raw type, and this override narrows the return type to
         * PostgreSqlRealTimeConsumer.
         */
        @Override
        public PostgreSqlRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig,
                                                    Configuration tableConfig,
                                                    RealtimeLogAdapter fullTaskTableLogInfo,
                                                    RealTimeConsumerEventListener eventListener) {
            return new PostgreSqlRealTimeConsumer(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
        }
    }
}
