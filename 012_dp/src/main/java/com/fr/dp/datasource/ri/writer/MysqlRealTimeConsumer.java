/*
 * Real-time writer for MySQL targets. It reuses the JDBC batching behaviour of
 * CommonJDBCBatchingRealTimeConsumer and only chooses the datasource.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.util.Configuration;

public class MysqlRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

    public MysqlRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                 Configuration tableConfig,
                                 RealtimeLogAdapter fullTaskTableLogInfo,
                                 RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
    }

    /**
     * Looks up the registered datasource named "mysql". The cast throws ClassCastException if that
     * entry is not an RdbmsDatasource.
     */
    @Override
    protected RdbmsDatasource getDataSource() {
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("mysql");
    }
}
