/*
 * Real-time consumer for DM targets that keeps all batching and SQL behaviour of the common JDBC
 * batching consumer. It only selects the datasource.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.util.Configuration;

/**
 * DM 增量任务consumer
 *
 */
public class DMRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

    public DMRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looks up the datasource registered as "dm"; the cast throws ClassCastException if it is
        // not an RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("dm");
    }
}
