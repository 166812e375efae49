/*
 * Real-time writer for PostgreSQL targets. It reuses the JDBC batching consumer, selects the
 * "postgresql" datasource, and installs the common PostgreSQL DDL handler.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.integration.datasource.rdbms.postgresql.CommonPostgreSqlJdbcHandler;
import com.fr.dp.util.Configuration;

public class PostgreSqlRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

    public PostgreSqlRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                      Configuration tableConfig,
                                      RealtimeLogAdapter fullTaskTableLogInfo,
                                      RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // The cast throws ClassCastException if the registered "postgresql" entry is not an
        // RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("postgresql");
    }

    @Override
    protected void initDdlHandler() {
        // Uses the same CommonPostgreSqlJdbcHandler instance as the PolarDB writer.
        ddlHandler = CommonPostgreSqlJdbcHandler.getInstance();
    }

}
