/*
 * Builds an Oracle change-capture reader for a pipeline task. After the base strategy builds the
 * common reader, it reads the configured read mode and gets the LogMiner or XStream start point
 * from OracleLogMinerUtils. It passes that point's SCN to the builder, and for XStream also the
 * LCR position and the server name. It then loads per-table column info for that save point.
 * Finally it writes one connection configuration per schema, listing each table's valid columns,
 * its source table id and its database schema columns.
 */
package com.fr.dp.develop.ri.builder.oracle;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.develop.ri.builder.ReaderBuildStrategy;
import com.fr.dp.integration.configuration.read.OracleDBReaderBuilder;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.savepoint.domain.dataobject.BaseSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleLogMinerSavePoint;
import com.fr.dp.savepoint.domain.dataobject.OracleXStreamSavePoint;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OracleReaderBuilderStrategy extends ReaderBuildStrategy<OracleDBReaderBuilder> {

    /**
     * Keyed by schema-qualified full table name from DBTable.ofSchemaTable; refilled on each
     * buildReader call.
     */
    private Map<String, OracleTableInfo> tableInfos;

    public OracleReaderBuilderStrategy() {
        super(DatasourceType.INSTANCE.getDatasource("oracle"));
    }

    @Override
    protected void buildReader(String pipelineId, String pipelineTaskName, SourceConfigBean sourceConfigBean, List<PipelineSourceTableEntity> sourceTableEntities) {
        super.buildReader(pipelineId, pipelineTaskName, sourceConfigBean, sourceTableEntities);
        // Evaluated before the save point is fetched: in LogMiner mode getSavePoint persists a new
        // point, after which this check would report an existing position and columns would be
        // taken from stored records.
        boolean isNewPosition = OracleLogMinerUtils.isNewPosition(pipelineId, sourceTableEntities);

        Map<String, Object> readMode = sourceConfigBean.getReadMode();
        // A read mode map without "name" makes this throw NullPointerException.
        String readModeName = readMode.get("name").toString();
        readerBuilder.rReadModeName(readModeName);
        RealtimeReadMode oracleReadMode = RealtimeReadMode.getReadMode(readModeName);

        BaseSavePoint baseSavePoint = null;
        switch (oracleReadMode) {
            case LOGMINER:
                OracleLogMinerSavePoint logMinerSavePoint = OracleLogMinerUtils.getSavePoint(pipelineId, sourceConfigBean, sourceTableEntities);
                this.readerBuilder.rScn(logMinerSavePoint.getScn());
                baseSavePoint = logMinerSavePoint;
                break;
            case XSTREAM:
                OracleXStreamSavePoint xStreamSavePoint = OracleLogMinerUtils.getXStreamSavePoint(pipelineId, sourceConfigBean, sourceTableEntities);
                this.readerBuilder.rScn(xStreamSavePoint.getScn());
                this.readerBuilder.rLcrPosition(xStreamSavePoint.getLcrPosition());
                this.readerBuilder.rServerName(xStreamSavePoint.getServerName(pipelineId));
                baseSavePoint = xStreamSavePoint;
                break;
            default:
                // Any mode other than LOGMINER or XSTREAM is rejected, with the mode name in the
                // message.
                throw new IllegalArgumentException(String.format("readModeName[%s] is not valid in oracle", readModeName));
        }

        tableInfos = OracleLogMinerUtils.getTableColumns(pipelineId, sourceConfigBean.getConnectionName(), sourceTableEntities, baseSavePoint, isNewPosition);
        // Tables are grouped by schema, and each group becomes one connection entry.
        Map<String, List<PipelineSourceTableEntity>> schemaToTablesMap = sourceTableEntities.stream().collect(Collectors.groupingBy(PipelineSourceTableEntity::getSchema));
        List<Configuration> connectionConf = new ArrayList<>();
        for (String schema : schemaToTablesMap.keySet()) {
            Configuration confOfOneSchema = Configuration.newDefault();
            // Tables here are addressed by schema and table alone, the same form as the keys in
            // tableInfos.
            confOfOneSchema.set("database", null);
            confOfOneSchema.set("schema", schema);

            List<PipelineSourceTableEntity> tableEntities = schemaToTablesMap.get(schema);
            for (int i = 0; i < tableEntities.size(); i++) {
                PipelineSourceTableEntity sourceTableEntity = tableEntities.get(i);
                // Only columns that pass columnValid are handed to the reader.
                List<PipelineColumnBean> columns = sourceTableEntity.getColumns().stream().filter(PipelineColumnBean::columnValid).collect(Collectors.toList());
                Configuration confOfOneTable = Configuration.newDefault();
                confOfOneTable.set("name", sourceTableEntity.getTable());
                confOfOneTable.set("columns", columns);
                confOfOneTable.set("sourceTableId", sourceTableEntity.getId());

                // Tables are indexed tables[0], tables[1] and so on within their schema, in list
                // order.
                confOfOneSchema.set(String.format("tables[%s]", i), confOfOneTable);

                DBTable dbTable = DBTable.ofSchemaTable(sourceTableEntity.getSchema(), sourceTableEntity.getTable());
                // getTableColumns builds its keys the same way, so each source table should have
                // an entry; a missing one throws NullPointerException on the next line.
                OracleTableInfo oracleLogMinerTableInfo = tableInfos.get(dbTable.getFullName());
                List<DPMetaColumn> schemaColumns = oracleLogMinerTableInfo.getColumns();

                confOfOneTable.set("schemaColumns", schemaColumns);
            }
            connectionConf.add(confOfOneSchema);
        }

        this.readerBuilder.rConnection(connectionConf);
    }

    @Override
    protected OracleDBReaderBuilder createReaderBuilder(DPDatasource ds) {
        return new OracleDBReaderBuilder(ds);
    }
}
