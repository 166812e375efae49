/*
 * Factory that creates an OracleRealTimeConsumer for each call. The constructor reads
 * enableNoPrimary from the task config it is given here.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class OracleRealTimeTagrgetConnector {
    public static class  Task extends RealTimeTargetConnector.VirtualTask {

        /**
         * Overrides the raw-typed base task and returns the concrete Oracle consumer, with all
         * four arguments forwarded as received.
         */
        @Override
        public OracleRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig,
                                                Configuration tableConfig,
                                                RealtimeLogAdapter fullTaskTableLogInfo,
                                                RealTimeConsumerEventListener eventListener) {
            return new OracleRealTimeConsumer(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
        }
    }
}
