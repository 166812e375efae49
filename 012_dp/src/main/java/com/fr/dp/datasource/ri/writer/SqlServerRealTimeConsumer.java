/*
 * Writes realtime changes to SQL Server through the inherited JDBC batching consumer, supplying
 * the datasource and a SQL Server DDL handler.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ri.writer.ddl.SqlServerDdlHandler;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.util.Configuration;

/**
 * SQLServer as a Data Target
 */
public class SqlServerRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer{
    public SqlServerRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener listener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, listener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looked up by the registry key sqlserver; the cast requires that key to map to a
        // relational datasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("sqlserver");
    }

    @Override
    protected void initDdlHandler() {
        // Replaces the base handler so column-change statements are produced by
        // SqlServerDdlHandler.
        this.ddlHandler =SqlServerDdlHandler.getInstance();

    }
}
