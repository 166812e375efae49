/*
 * Writes realtime changes to Redshift through the inherited JDBC batching consumer, supplying only
 * the datasource, a default case rule and the DDL handler.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonJDBCBatchingRealTimeConsumer;
import com.fr.dp.integration.datasource.rdbms.postgresql.CommonPostgreSqlJdbcHandler;
import com.fr.dp.util.Configuration;

public class RedshiftRealTimeConsumer extends CommonJDBCBatchingRealTimeConsumer {

    public RedshiftRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter logAdapter, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, logAdapter, eventListener);
        // Set after super returns, so it overrides any case rule the base constructor chose, and
        // names are then handled under the default rule.
        this.caseRule = CaseRule.DEFAULT;
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // Looked up by the registry key redshift; the cast requires that key to map to a
        // relational datasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("redshift");
    }

    @Override
    protected void initDdlHandler() {
        // Column-change statements for this target are produced by the PostgreSQL JDBC handler.
        this.ddlHandler =CommonPostgreSqlJdbcHandler.getInstance();

    }
}
