/*
 * Defines an input node that reads through a named connection with a SapErpConfig. build asks the
 * saprfc datasource for column metadata based on that connection and config, then adds a reader
 * carrying those column names and types. The node also supplies a preview entity map and validates
 * its id and connection. It exposes fromConnectionName through the DataConnectionProvider methods.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.bean.SapErpConfig;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.SapErpReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * sap_erp读 算子
 */
public class SapErpReadNode extends AbstractInputNode implements DataConnectionProvider {
    private static final long serialVersionUID = 1145032917534646126L;

    /**
     * 连接名称
     */
    private String fromConnectionName;

    /**
     * 导入配置
     */
    private SapErpConfig config;

    public String getFromConnectionName() {
        return fromConnectionName;
    }

    public void setFromConnectionName(String fromConnectionName) {
        this.fromConnectionName = fromConnectionName;
    }

    public SapErpConfig getConfig() {
        return config;
    }

    public void setConfig(SapErpConfig config) {
        this.config = config;
    }

    @Override
    public SapErpReadNode render(List<DPParam> params) {
        // Creates a new node and copies the connection name unchanged; config must be non-null
        // because its render is called directly.
        SapErpReadNode renderedNode = new SapErpReadNode();
        copyInputNode(this, renderedNode);
        renderedNode.fromConnectionName = fromConnectionName;
        renderedNode.setConfig(config.render(params));
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The datasource is looked up by the fixed type saprfc, not by fromDatasourceType.
        DPDatasource ds = DatasourceService.INSTANCE.getDatasourceByDsType("saprfc");
        Map<String, Object> entityBeanMap = new HashMap<>();
        entityBeanMap.put("connName", connectionName());
        entityBeanMap.put("config", config);
        // Metadata is fetched with the same connection name and config that the reader receives.
        List<DialectMetaColumn> metaColumns = ds.getColumnMetaData(entityBeanMap);
        // The config reaches the reader as a Configuration built from its JSON string. Names and
        // types come from the same metadata list, so each index pairs a column name with its type.
        builder.addNode(
                new SapErpReaderBuilder(this.id, ds).newReader().rConnName(fromConnectionName).config(Configuration.from(JsonUtil.toJsonString(config))).
                        rColumns(metaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList())).
                        rColumnTypes(metaColumns.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList())).build()
        );
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("dsType", fromDatasourceType);
        resultMap.put("connName", fromConnectionName);
        resultMap.put("config", config);
        // A null samples list is sent as an empty list.
        resultMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));
        return resultMap;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        // Only the id and the saprfc connection are validated; any errors go to this node's build
        // log.
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dataSourcesCheck("saprfc", getFromConnectionName(), results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public String datasourceType() {
        // Returns the inherited fromDatasourceType field, not the saprfc type used in build.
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
}
