/*
 * Reads data from a relational database connection identified by name, with the query described by
 * a DataBaseConfig. build looks up the datasource and fetches column metadata through an executor
 * created for the connection. It then adds a reader configuration carrying the query and each
 * column's name, type, precision and scale. The same config supplies preview executors,
 * validation, parameter rendering, encryption and the SQL text exposed as the node's script.
 * connectionName and setConnectionName read and write fromConnectionName.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.executor.DataBaseExecutor;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.DBReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.api.ScriptNode;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class DBReadNode extends AbstractInputNode implements DataConnectionProvider, ScriptNode {
    private String fromConnectionName;
    /**
     * Holds the query definition. Its type string selects the behaviour, and script treats the
     * value SQL as meaning the config is an SQLConfig.
     */
    private DataBaseConfig dataBaseConfig;

    public String getFromConnectionName() {
        return fromConnectionName;
    }

    public void setFromConnectionName(String fromConnectionName) {
        this.fromConnectionName = fromConnectionName;
    }

    public DataBaseConfig getDataBaseConfig() {
        return dataBaseConfig;
    }

    public void setDataBaseConfig(DataBaseConfig dataBaseConfig) {
        this.dataBaseConfig = dataBaseConfig;
    }

    @Override
    public void decrypt(String decryptType) {
        // Encryption and decryption are handed entirely to dataBaseConfig, which must be set.
        dataBaseConfig.decrypt(decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        dataBaseConfig.encrypt(encryptType);
    }

    @Override
    public DBReadNode render(List<DPParam> params) {
        DBReadNode renderedNode = new DBReadNode();
        // Inherited input settings are copied first. Only the database config is rendered with
        // params, and the copy holds the config that executeRender returns.
        copyInputNode(this, renderedNode);
        renderedNode.setFromConnectionName(fromConnectionName);
        renderedNode.setDataBaseConfig(dataBaseConfig.executeRender(params));
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The datasource lookup and the column metadata are both fetched when build runs, not
        // stored on the node.
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(fromConnectionName);
        List<DPMetaColumn> columnMetaData = dataBaseConfig.createDataBaseExecutor(connectionName()).getColumnMetaDataTerminable();
        String type = dataBaseConfig.getType();
        // The four column lists come from the same metadata list in the same order, so index i in
        // each describes one column. For example, two columns give four lists of length two.
        Configuration configuration = new DBReaderBuilder(id, datasource).newReader()
                .rConnName(fromConnectionName)
                .rQueryConfig(buildQueryConfig())
                .rReadType(type)
                .rColumns(columnMetaData.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))
                .rColumnTypes(columnMetaData.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList()))
                .rColumnPrecision(columnMetaData.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList()))
                .rColumnScale(columnMetaData.stream().map(DPMetaColumn::getScale).collect(Collectors.toList()))
                .build();
        builder.addNode(configuration);
    }

    private Map<String, Object> buildQueryConfig() {
        // connectionName is put after buildConfig, so it replaces any entry with that key that the
        // config produced.
        Map<String, Object> queryConfig = dataBaseConfig.buildConfig(fromConnectionName);
        queryConfig.put("connectionName", fromConnectionName);
        return queryConfig;
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        Map<String, Object> previewMap = new HashMap<>();
        DataBaseExecutor dataBaseExecutor = dataBaseConfig.createDataBaseExecutor(connectionName());
        previewMap.put("dsType", fromDatasourceType);
        previewMap.put("dataBaseExecutor", dataBaseExecutor);
        // Inherited samples default to an empty list, so the preview map never holds null for
        // them.
        previewMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));
        return previewMap;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dataSourcesCheck(getFromDatasourceType(), getFromConnectionName(), results);
        // The config check runs only when a config exists; the id and datasource checks still run
        // without one.
        if (dataBaseConfig != null) dataBaseConfig.executeCheck(results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public String datasourceType() {
        return fromDatasourceType;
    }

    @Override
    public String connectionName() {
        return fromConnectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.fromConnectionName = connectionName;
    }

    @Override
    public String script() {
        // Only SQL-type configs expose script text, and other types return null. The cast relies
        // on the SQL type implying SQLConfig.
        return "SQL".equals(dataBaseConfig.getType()) ? ((SQLConfig) dataBaseConfig).getSql() : null;
    }
}
