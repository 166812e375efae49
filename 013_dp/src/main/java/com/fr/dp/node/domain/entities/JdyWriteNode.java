/*
 * Models a dataflow output node that writes mapped fields into a Jdy app entry, either appending
 * or writing incrementally. writeType selects the mode and, during deserialization, which
 * WriteConf subtype fills writeConfig. render substitutes parameters only for incremental configs.
 * build looks up the connection bean named by connectionName and turns the non-deleted
 * field-transfer items into aligned column lists. It then adds a writer configuration, with extra
 * incremental settings when the mode requires them. The preview executor factories and check serve
 * the same node for preview and validation.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.connect.jdy.JdyConnectionBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.JdyWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.application.services.JdyConfigService;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.entities.writeconf.WriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JdyFieldTransferPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JdyTargetFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JdyWriterPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class JdyWriteNode extends AbstractOutputNode implements DataConnectionProvider {

    private String toDatasourceType;

    private String connectionName;

    private String appId;

    private String entryId;

    /**
     * Numeric code resolved through DataFlowWriteType; the same value picks the WriteConf subtype
     * and the branch taken in build.
     */
    private int writeType;

    private WriteConf writeConfig;

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getWriteType() {
        return writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public WriteConf getWriteConfig() {
        return writeConfig;
    }

    /**
     * Jackson reads the sibling writeType property to choose the subtype: "5" gives
     * AppendWriteConf and "6" gives IncrementalWriteConf.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "writeType")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = AppendWriteConf.class, name = "5"),
            @JsonSubTypes.Type(value = IncrementalWriteConf.class, name = "6")
            })
    public void setWriteConfig(WriteConf writeConfig) {
        this.writeConfig = writeConfig;
    }

    @Override
    public JdyWriteNode render(List<DPParam> params) {
        // Only an IncrementalWriteConf is rendered; any other config returns this same instance
        // rather than a copy, so callers may share it.
        if(this.writeConfig instanceof IncrementalWriteConf) {
            JdyWriteNode renderedNode = new JdyWriteNode();
            return this.renderIncremental(renderedNode, params);
        } else {
            return this;
        }
    }

    /**
     * Each relation-mark value is rendered with params into a new map, so the source node's map
     * stays untouched. The mark field, logical primary key and the workflow and trigger flags are
     * copied unchanged.
     */
    protected JdyWriteNode renderIncremental(JdyWriteNode renderedNode, List<DPParam> params) {
        copyOutNode(this, renderedNode);
        renderedNode.setAppId(this.appId);
        renderedNode.setConnectionName(this.connectionName);
        renderedNode.setEntryId(this.entryId);
        renderedNode.setWriteType(this.writeType);
        IncrementalWriteConf renderedWriteConf = new IncrementalWriteConf();
        IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
        renderedWriteConf.setRelationMarkField(writeConf.getRelationMarkField());
        Map<String, String> renderedRelationMark = new HashMap<>();
        writeConf.getRelationMarkValues().forEach((key, value) -> {
            String s = renderedRelationMark.put(key, ParamRenderUtil.renderParam(value, params));
        });
        renderedWriteConf.setRelationMarkValues(renderedRelationMark);
        renderedWriteConf.setLogicalPrimaryKey(writeConf.getLogicalPrimaryKey());
        renderedWriteConf.setStartWorkflow(writeConf.isStartWorkflow());
        renderedWriteConf.setStartTrigger(writeConf.isStartTrigger());
        renderedNode.setWriteConfig(renderedWriteConf);
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes,
                      List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        String stepId = this.id;
        // The datasource is always looked up as "jdy", matching datasourceType, whatever
        // toDatasourceType holds.
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType("jdy");
        JdyConfigService connectService = DPServiceFactory.getService(JdyConfigService.class);
        JdyConnectionBean bean = connectService.getJdyConnection(this.connectionName);
        String apiKey = bean.getApiKey();
        String offsetId = bean.getTimeZone();
        int retry = bean.getRetry();
        String baseUrl = bean.getBaseUrl();

        // The three column lists each drop deleted items and keep item order, so entry i of the
        // source, target and type lists describes one mapping. With items a→x, b→y (deleted) and
        // c→z, the writer gets sources [a, c] and columns [x, z]. The SSL settings are passed as
        // JSON of the bean's SSLConf itself.
        JdyWriterBuilder writerBuilder = new JdyWriterBuilder().newWriter(stepId, datasource)
                .wApiKey(apiKey)
                .wAppId(appId)
                .wEntryId(entryId)
                .wRetry(retry)
                .wTimeZone(offsetId)
                .wBaseUrl(baseUrl)
                .wSSLConf(JsonUtil.toJsonString(bean.getSSLConf()))
                .wBatchSize(100) //设置固定批量大小
                .wSourceColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(e -> e.getReadColumn().getName())
                        .collect(Collectors.toList()))
                .wColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(FieldTransferBean::getWriteColumn)
                        .map(SqlFieldBean::getName)
                        .collect(Collectors.toList()))
                .wTargetTypes(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(FieldTransferBean::getWriteColumn)
                        .map(SqlFieldBean::getDialectTypeName)
                        .collect(Collectors.toList()))
                .wWriteType(this.writeType);

        // requireNonNull throws NullPointerException when getByType returns null for the stored
        // code.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(this.writeType))) {
            case APPEND:
                builder.addNode(writerBuilder.build());
                break;
            case INCREMENTAL:
                // The cast expects an incremental write type to come with an IncrementalWriteConf;
                // otherwise it throws ClassCastException. The base writer is then extended with
                // the primary key, mark column, mark value map and the trigger and workflow flags.
                IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
                builder.addNode(writerBuilder.wLogicalPrimaryKey(writeConf.getLogicalPrimaryKey())
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wStartTrigger(writeConf.isStartTrigger())
                        .wStartWorkflow(writeConf.isStartWorkflow())
                        .build());
                break;
            default:
                // Reached for any DataFlowWriteType other than APPEND and INCREMENTAL.
                throw new IllegalArgumentException("[DP] write type " + this.writeType + " is invalid.");
        }
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        JdyWriterPreviewExecutor executor = new JdyWriterPreviewExecutor(this, nodeList, lines, params, componentName);
        return executor;
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        switch (type) {
            case TARGET_FIELDS:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new JdyTargetFieldsPreviewExecutor(this);
            case FIELD_TRANSFER:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new JdyFieldTransferPreviewExecutor(this);
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // Unlike the read node, no datasource check runs. Besides the ids, the write type, field
        // transfer and write config are validated before all results go to the log together.
        List<ValidityResult> results = new ArrayList<>();

        // ID 检查
        DevCheckUtils.idCheck(this.getId(), results);
        // 应用 id 检查
        if(!DevCheckUtils.check(this.getAppId())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Jdy_App_Id")));
        }
        // 表单集合 id 检查
        if(!DevCheckUtils.check(this.getEntryId())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Jdy_Entry_Id")));
        }
        // 写入方式检查
        if(!DataFlowWriteType.valid(this.getWriteType())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_WriteType")));
        }
        // 字段转换检查
        NodeCheckUtils.fieldTransferCheck(this.getWriteConfig(), this.getFieldTransferItems(), results);
        // 写入配置检查
        NodeCheckUtils.writeConfigCheck(this.getWriteConfig(), results);
        // 子组件日志写入
        NodeCheckUtils.buildErrorLogOfSubNode(results, this.getName(), nodeBuildLog);
    }

    @Override
    public String datasourceType() {
        return "jdy";
    }

    @Override
    public String connectionName() {
        return this.connectionName;
    }
}
