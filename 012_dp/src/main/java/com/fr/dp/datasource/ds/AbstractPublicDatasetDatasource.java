/*
 * Adapts public datasets to the datasource contract. Sampling, streaming, paging and column
 * lookups each read "datasetName" and "connectionName" from the conf map and pass them to
 * PublicDatasetResultSet or PublicDataService. A missing connection name becomes an empty string.
 * Batch writing needs both a registered WRITER step and the integration config flag. Real-time
 * writing needs the parent's check and the pipeline server flag.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.client.PublicDatasetFieldMappingHandler;
import com.fr.dp.datasource.container.PublicDatasetContainer;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.handler.FieldMappingHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.PublicDatasetResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.integration.core.step.config.FDLIntegrationConfig;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.dp.sample.Sample;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;

public abstract class AbstractPublicDatasetDatasource extends AbstractNRdbmsDatasource {
    public AbstractPublicDatasetDatasource(String dsName, String[] stepClasses, PluginType[] stepTypes) {
        super(dsName, stepClasses, stepTypes);
    }

    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        String tableId = (String) conf.get("datasetName");
        String connName = conf.get("connectionName") == null ? "" : (String) conf.get("connectionName");
        List<Sample> sample = parseSample(conf);
        // The dataset result set is wrapped in SampleDataResultSet so that the Sample list parsed
        // from conf is applied over its rows.
        return new SampleDataResultSet(new PublicDatasetResultSet(tableId, connName, 5000), sample);
    }

    public List<DialectMetaColumn> getColumnMetaData(Map conf) {
        String pluginType = conf.get("pluginType") == null ? "" : (String) conf.get("pluginType");
        String connName = conf.get("connectionName") == null ? "" : (String) conf.get("connectionName");
        String tableId = (String) conf.get("datasetName");
        boolean isEngineSide = (Boolean) conf.getOrDefault("isEngineSide", false);
        // For reader plugins, datasetName is a key into PublicDatasetContainer and is replaced by
        // that entity's table id. Any other plugin type, including the empty default when
        // "pluginType" is absent, passes datasetName through unchanged.
        if (StringUtils.equals("reader", pluginType)) {
            tableId = PublicDatasetContainer.INSTANCE.getPublicDataEntity(tableId).getTableId();
        }
        return DPServiceFactory.getService(PublicDataService.class).getColumnMetaData(tableId, connName, isEngineSide);
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        String datasetName = (String) conf.get("datasetName");
        String connName = conf.get("connectionName") == null ? "" : (String) conf.get("connectionName");
        return new PublicDatasetResultSet(datasetName, connName);
    }

    public DPResultSet<Column, Record> pagingQuery(Map<String, Object> conf) {
        String datasetName = (String) conf.get("datasetName");
        String connName = conf.get("connectionName") == null ? "" : (String) conf.get("connectionName");
        // pageNum and pageSize must arrive as Long values, or the cast fails. They are narrowed to
        // int with intValue.
        int pageNumber = ((Long) conf.get("pageNum")).intValue();
        int pageSize = ((Long) conf.get("pageSize")).intValue();
        return new PublicDatasetResultSet(datasetName, connName, pageSize, pageNumber, false);
    }

    public FieldMappingHandler getFieldMappingHandler() {
        return new PublicDatasetFieldMappingHandler();
    }

    protected DBSupportType[] getDBSupportTypes() {
        // Public datasets allow reading, inserting, truncating and creating, but not UPDATE or
        // DELETE.
        return new DBSupportType[]{DBSupportType.NOT_DB, DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.TRUNCATE, DBSupportType.CREATE};
    }

    public boolean writeAvailable() {
        // Both conditions must hold: a WRITER step must be registered and FDLIntegrationConfig
        // must enable public-data writing.
        return steps.containsKey(PluginType.WRITER) && FDLIntegrationConfig.getInstance().fdlSupportPublicDataWriter();
    }

    @Override
    public boolean realTimeWriteAvailable() {
        // The parent's real-time check is narrowed further by the pipeline server's public-data
        // real-time flag.
        return super.realTimeWriteAvailable() && FDLPipelineServerConfig.getInstance().isSupportPublicDataRealtimeWriter();
    }
}
