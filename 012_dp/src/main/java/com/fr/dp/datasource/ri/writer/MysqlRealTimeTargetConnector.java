/*
 * Factory that creates a MysqlRealTimeConsumer for each call, forwarding all four arguments
 * unchanged.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

public class MysqlRealTimeTargetConnector {

    public static class Task extends RealTimeTargetConnector.VirtualTask {
        /**
         * The base task is used as a raw type, and this override narrows the return type to
         * MysqlRealTimeConsumer.
         */
        @Override
        public MysqlRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter fullTaskTableLogInfo, RealTimeConsumerEventListener eventListener) {
            return new MysqlRealTimeConsumer(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
        }
    }
}
