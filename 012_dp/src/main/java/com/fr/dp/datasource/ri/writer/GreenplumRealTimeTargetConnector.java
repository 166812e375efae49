/*
 * Holder class for Greenplum real-time writing. Its nested Task is the factory that builds one
 * GreenplumRealTimeConsumer for each table configuration, log adapter and listener.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * @description 基于GreenPlum的实时同步写入目标
 */
public class GreenplumRealTimeTargetConnector {

    public static class Task extends RealTimeTargetConnector.VirtualTask<GreenplumRealTimeConsumer> {
        @Override
        public GreenplumRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            return new GreenplumRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
