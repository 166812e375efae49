/*
 * A data-flow output node that sends upstream rows to an HTTP API. render makes a copy for one run
 * with the request configuration filled in from parameters and then decrypted. build turns that
 * copy into a writer configuration that uses the shared "restapi" datasource. check needs a valid
 * id, a valid request configuration, a body that is not empty for its body type, and at least one
 * upstream node. Preview uses ApiWriterPreviewExecutor for row preview and
 * ApiSourceFieldsPreviewExecutor for the source-field-values check only.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.StringUtils;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.http.conf.FDLApiWriteHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.RequestBody;
import com.fr.dp.http.conf.RequestBodyMapContent;
import com.fr.dp.http.conf.RequestBodyStringContent;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.ApiWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.ApiSourceFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ApiWriterPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.NodesLayerUtil;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * HTTP输出节点
 */
public class ApiWriteNode extends AbstractOutputNode {

    private FDLHttpRequestConf requestConf;

    private FDLApiWriteHttpResponseConf responseConf;

    private String toDatasourceType;

    public FDLHttpRequestConf getRequestConf() {
        return requestConf;
    }

    public void setRequestConf(FDLHttpRequestConf requestConf) {
        this.requestConf = requestConf;
    }

    public FDLApiWriteHttpResponseConf getResponseConf() {
        return responseConf;
    }

    public void setResponseConf(FDLApiWriteHttpResponseConf responseConf) {
        this.responseConf = responseConf;
    }

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    @Override
    public ApiWriteNode render(List<DPParam> params) {
        ApiWriteNode renderedNode = new ApiWriteNode();
        copyOutNode(this, renderedNode);
        // Parameters are filled in before decryption. The response configuration is shared with
        // the copy, not rendered.
        renderedNode.setRequestConf(requestConf.render(params).decrypt());
        renderedNode.setResponseConf(responseConf);
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Every API write node looks up the same datasource by the type string "restapi", not by a
        // name set on the node.
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType("restapi");
        Configuration conf = new ApiWriterBuilder()
                .newApiWriter(id, datasource)
                .rExecutorId(componentId)
                .rRequestConf(JsonUtil.toJsonString(requestConf))
                .rResponseConf(JsonUtil.toJsonString(responseConf))
                .build();
        // The writer is registered under this node's id, and componentId is recorded as its
        // executor id.
        builder.addNode(conf);
    }

    @Override
    public void bind(String componentId, String componentName) {
        super.bind(componentId, componentName);
        // Runs after the parent bind so the inherited id has been set. A null request
        // configuration throws NullPointerException.
        requestConf.bind(id, componentId);
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList,
                                                         List<IDataFlowLine> lines, List<DPParam> params,
                                                         int previewIndex, String componentName) {
        return new ApiWriterPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(
            PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines,
            List<DPParam> params, int previewIndex) {
        // A null type throws NullPointerException. SOURCE_FIELD_VALUES_CHECK is the only type
        // handled here, and every other type throws UnsupportedOperationException.
        if (Objects.requireNonNull(type) == PreviewType.SOURCE_FIELD_VALUES_CHECK) {
            // A raw cast, because the executor's generic types cannot be tied to the caller's type
            // parameters.
            return (PreviewCacheExecutor) new ApiSourceFieldsPreviewExecutor();
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes,
                      List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<ValidityResult>();
        DevCheckUtils.idCheck(getId(), results);
        requestConf.check(results);
        // The request configuration must hold a body, because isApiWriteBodyInvalid reads its type
        // without a null check.
        if (isApiWriteBodyInvalid(requestConf.getBody())) {
            results.add(ValidityResult.of(false, DevCheckUtils.getLocal("FDL_DataDev_Api_Body_Exist_Empty_Conf")));
        }
        // Finds the nodes that feed into this one from the lines. Because the lookup is silent, a
        // missing link is reported by the empty-list check below.
        List<DataFlowNode> previousNodes = NodesLayerUtil.findLastLayerNodesSilently(nodes, lines, this);
        // An API writer with no upstream node has no rows to send, so this adds a failed result.
        if (previousNodes.size() == 0) {
            results.add(ValidityResult.of(false, DevCheckUtils.getLocal("FDL_DataDev_Api_Write_Previous_Node_Empty")));
        }
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    /**
     * Returns true when the body cannot be sent as configured. For form types, an empty list, or
     * any entry whose "name" is empty, counts as invalid: [{name:"a"},{name:""}] gives true. For
     * JSON, TEXT and XML, empty string content counts as invalid. Any other body type gives false.
     */
    private static boolean isApiWriteBodyInvalid(RequestBody body) {
        RequestBody.RequestBodyType bodyType = body.getType();
        if (bodyType == RequestBody.RequestBodyType.FORM_DATA || bodyType == RequestBody.RequestBodyType.X_WWW_FORM_URLENCODED) {
            // Form body types are expected to carry map content. Other content would cause a
            // ClassCastException here.
            RequestBodyMapContent bodyContent = (RequestBodyMapContent) body.getBodyContent();
            List<Map<String, String>> content = bodyContent.getContent();
            // anyMatch stops at the first entry with an empty name.
            return CollectionUtils.isEmpty(content) || content.stream().anyMatch(m -> StringUtils.isEmpty(m.get("name")));
        } else if (bodyType == RequestBody.RequestBodyType.JSON || bodyType == RequestBody.RequestBodyType.TEXT || bodyType == RequestBody.RequestBodyType.XML) {
            // String body types are expected to carry string content.
            RequestBodyStringContent bodyContent = (RequestBodyStringContent) body.getBodyContent();
            return StringUtils.isEmpty(bodyContent.getContent());
        }
        return false;
    }
}
