/*
 * Writes realtime changes to SAP HANA with the inherited JDBC batching consumer; only the
 * datasource is chosen here, and the base DDL handler and case rule are kept.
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
 * SAPHana as a Data Target
 */
public class SAPHanaRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {
    public SAPHanaRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looked up by the registry key saphana; the cast requires that key to map to a relational
        // datasource, or construction of writes fails with ClassCastException.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("saphana");
    }
}
