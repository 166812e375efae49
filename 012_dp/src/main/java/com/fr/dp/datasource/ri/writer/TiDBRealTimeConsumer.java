/*
 * Real-time consumer for TiDB targets that reuses the generic JDBC batching consumer. Batching,
 * insert/update and delete come entirely from CommonJDBCBatchingRealTimeConsumer. This class only
 * supplies the TiDB datasource.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.util.Configuration;

public class TiDBRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer
{
    public TiDBRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looked up in the datasource registry by the key "tidb".
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("tidb");
    }
}
