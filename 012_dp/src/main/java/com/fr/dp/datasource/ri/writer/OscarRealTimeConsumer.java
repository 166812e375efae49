/*
 * Real-time writer for Oscar targets, built on the merge-based consumer. It selects the "oscar"
 * datasource and builds insert and upsert SQL through the Oscar dialect. Unlike the Oracle writer,
 * it passes no enableNoPrimary flag, and it keeps the inherited delete SQL, delete binding and DDL
 * handler.
 */
package com.fr.dp.datasource.ri.writer;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPOscarDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.CommonMergeRealTimeConsumer;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OscarRealTimeConsumer extends CommonMergeRealTimeConsumer {

    public OscarRealTimeConsumer(RealTimeTaskConfig realTimeTaskConfig, Configuration tableConfig, RealtimeLogAdapter fullTaskTableLogInfo, RealTimeConsumerEventListener eventListener) {
        super(realTimeTaskConfig, tableConfig, fullTaskTableLogInfo, eventListener);
    }

    @Override
    protected RdbmsDatasource getDataSource() {
        // The cast throws ClassCastException if the "oscar" entry is not an RdbmsDatasource.
        return (RdbmsDatasource) DatasourceType.INSTANCE.getDatasource("oscar");
    }

    @Override
    protected void initInsertAndUpdateSql(LinkedHashMap<String, String> valueHolders) {
        DPDialect dialect = getDialect();
        // The placeholders follow the insertion order of valueHolders, so they match the mapped
        // target columns one to one.
        insertSql = dialect.insertTemplate(allFdlMappedTargetColumns, new ArrayList<>(valueHolders.values()), targetFullName);
        // getDialect must return a DPOscarDialect for this cast to succeed. The upsert uses the
        // primary columns as its match key.
        updateSql = ((DPOscarDialect)dialect).upsetTemplate(allFdlMappedTargetColumns, targetPrimaryColumns, new ArrayList<>(valueHolders.values()), targetFullName);
        DPLogger.getLogger().debug("update sql: [{}]", updateSql);
    }
}
