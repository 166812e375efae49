/*
 * Real-time writer for PolarDB PostgreSQL targets. It reuses the JDBC batching consumer, selects
 * the "polardbpostgresql" datasource, and shares the common PostgreSQL DDL handler.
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

public class PolardbRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

    public PolardbRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig,
                                   Configuration tableConfig,
                                   RealtimeLogAdapter fullTaskTableLogInfo,
                                   RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // The cast throws ClassCastException if the registered "polardbpostgresql" entry is not an
        // RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("polardbpostgresql");
    }

    @Override
    protected void initDdlHandler() {
        // Uses the same CommonPostgreSqlJdbcHandler instance as the PostgreSQL writer.
        ddlHandler = CommonPostgreSqlJdbcHandler.getInstance();
    }

}
