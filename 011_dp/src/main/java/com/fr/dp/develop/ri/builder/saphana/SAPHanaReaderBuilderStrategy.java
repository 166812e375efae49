/*
 * Configures the SAP HANA change-capture reader for one pipeline task. It drops invalid source
 * tables and prepares the change tables with their save points for the rest. It then groups the
 * remaining tables by schema and writes one configuration entry per schema, each listing its
 * tables under indexed keys. Each table entry carries the valid columns plus the change-table
 * names and last synced id from its save point. `newReader` runs first, and the connection list is
 * handed to the reader builder last.
 */
package com.fr.dp.develop.ri.builder.saphana;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.integration.configuration.read.SAPHanaDBReaderBuilder;
import com.fr.dp.integration.datasource.rdbms.saphana.SAPHanaTriggerInteUtils;
import com.fr.dp.savepoint.domain.dataobject.SAPHanaTriggerV1SavePoint;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SAPHanaReaderBuilderStrategy extends ReaderBuildStrategy<SAPHanaDBReaderBuilder> {

    /**
     * The strategy is registered for the datasource type looked up under the key "saphana".
     */
    public SAPHanaReaderBuilderStrategy() {
        super(DatasourceType.INSTANCE.getDatasource("saphana"));
    }

    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName,
                               SourceConfigBean sourceConfigBean,
                               List<PipelineSourceTableEntity> sourceTableEntities) {
        // `newReader` is called before any other `r*` setter, so the following settings land on
        // the reader for this pipeline task.
        readerBuilder.newReader(pipelineId, pipelineTaskName)
                .rConnName(sourceConfigBean.getConnectionName());
        // Invalid tables are removed before the change tables are created, so neither change
        // tables nor config entries are produced for them.
        sourceTableEntities = sourceTableEntities.stream().filter((s)->!s.isInvalid()).collect(Collectors.toList());
        // The returned map is keyed by `DBTable`. The lookup below rebuilds the key from database,
        // schema and table, so every valid table needs a save point under that exact key, or
        // `savePoint` is null and reading its fields throws.
        Map<DBTable, SAPHanaTriggerV1SavePoint> savePointMap = SAPHanaTriggerUtils.createCdcTablesAndGetSavePoint(
                pipelineId, sourceConfigBean, sourceTableEntities);
        // `groupingBy` puts tables in a hash map, so the order of schema entries in the connection
        // list is not fixed.
        Map<String, List<PipelineSourceTableEntity>> schemaToTablesMap = sourceTableEntities.stream()
                .collect(Collectors.groupingBy(PipelineSourceTableEntity::getSchema));
        readerBuilder.rChangeTableStorageSchema(SAPHanaTriggerInteUtils.getDefaultChangeTablesStorageSchema());
        List<Configuration> connectionConf = new ArrayList<>();
        for (String schema : schemaToTablesMap.keySet()) {
            Configuration confOfOneSchema = Configuration.newDefault();
            confOfOneSchema.set("schema",schema);
            List<PipelineSourceTableEntity> tableEntities = schemaToTablesMap.get(schema);
            // The index restarts at 0 for each schema. A schema with two tables gets keys
            // "tables[0]" and "tables[1]".
            for (int i = 0; i < tableEntities.size(); i++) {
                PipelineSourceTableEntity sourceTableEntity = tableEntities.get(i);
                DBTable dbTable = DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
                SAPHanaTriggerV1SavePoint savePoint = savePointMap.get(dbTable);
                List<PipelineColumnBean> columns = sourceTableEntity.getColumns();
                List<String> syncColumnNames = new ArrayList<>();
                List<DialectMetaColumn> metaColumns = new ArrayList<>();
                // Invalid columns are skipped, and the name list and meta-column list are appended
                // together, so they stay parallel and in the entity's column order.
                for (PipelineColumnBean column : columns) {
                    if (!column.columnValid()) {
                        continue;
                    }
                    syncColumnNames.add(column.getName());
                    metaColumns.add(SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(column));
                }
                Configuration confOfOneTable = Configuration.newDefault();
                confOfOneTable.set("name",sourceTableEntity.getTable());
                confOfOneTable.set("columns", metaColumns);
                confOfOneTable.set("syncColumnNames",syncColumnNames);
                // The change-table names and last sync id come from the save point, so the reader
                // continues from the recorded position instead of rereading all changes.
                confOfOneTable.set("baseChangeTableName", savePoint.getBaseChangeTableName());
                confOfOneTable.set("realChangeTableName", savePoint.getRealChangeTableName());
                confOfOneTable.set("lastSyncId", savePoint.getLastSyncId());
                confOfOneSchema.set(String.format("tables[%s]",i),confOfOneTable);
            }
            connectionConf.add(confOfOneSchema);
        }
        // All schema entries go to the reader in a single call after the loop.
        readerBuilder.rConnection(connectionConf);
    }

    @Override
    protected SAPHanaDBReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new SAPHanaDBReaderBuilder(ds);
    }
}
