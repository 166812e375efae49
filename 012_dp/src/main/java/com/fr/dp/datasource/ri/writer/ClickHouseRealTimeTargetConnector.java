/*
 * Supplies the task type for ClickHouse CollapsingMergeTree real-time writes. Its getWriter
 * creates a new ClickHouseCMTRealTimeConsumer on every call, passing the task config, table
 * config, log adapter and listener through unchanged.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.util.Configuration;

/**
 * Clickhouse CollapsingMergeTree表引擎 实时任务
 *
 */
public class ClickHouseRealTimeTargetConnector {

    public static class Task extends RealTimeTargetConnector.VirtualTask {

        @Override
        public ClickHouseCMTRealTimeConsumer getWriter(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
            return new ClickHouseCMTRealTimeConsumer(realTimeTaskConfig, tableConfig, logAdapter, listener);
        }
    }
}
