/*
 * API input node that holds an HTTP request configuration and a response configuration and turns
 * them into reader settings. encrypt and decrypt switch the stored authorization and SSL passwords
 * between a symmetric and an asymmetric form. render produces a new node with its parameters
 * substituted. When pagination is on, paging parameters are left out and parameter validation is
 * turned off, through a ParamContext flag that is always cleared afterwards. build asks the
 * datasource for column metadata before building the reader configuration. Preview uses an API
 * executor, with an extra typed preview for header keys.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.http.conf.FDLApiReadHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.HttpConfCheckUtils;
import com.fr.dp.http.conf.RequestBody;
import com.fr.dp.http.conf.RequestBodyMapContent;
import com.fr.dp.http.constant.ApiConstants;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.ApiReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.ApiHeaderKeyPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ApiPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamContext;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * api读取节点
 */
public class ApiReadNode extends AbstractInputNode {

    private static final long serialVersionUID = 712419735729204827L;

    /**
     * 请求配置
     */
    private FDLHttpRequestConf requestConf;

    /**
     * 响应配置
     */
    private FDLApiReadHttpResponseConf responseConf;


    public FDLHttpRequestConf getRequestConf() {
        return requestConf;
    }

    public void setRequestConf(FDLHttpRequestConf requestConf) {
        this.requestConf = requestConf;
    }

    public FDLApiReadHttpResponseConf getResponseConf() {
        return responseConf;
    }

    public void setResponseConf(FDLApiReadHttpResponseConf responseConf) {
        this.responseConf = responseConf;
    }

    @Override
    public void decrypt(String decryptType) {
        // Both passwords are read first; each is converted only when it is non-empty and the type
        // is symmetric.
        // decryptType must not be null.
        String authorizePassword = requestConf.getAuthorization().getPassword();
        String sslPassword = requestConf.getSslConf().getPassword();
        if (StringUtils.isNotEmpty(authorizePassword) && decryptType.equals("symmetric")) {
            requestConf.getAuthorization().setPassword(processDecrypt(authorizePassword));
        }
        if (StringUtils.isNotEmpty(sslPassword) && decryptType.equals("symmetric")) {
            requestConf.getSslConf().setPassword(processDecrypt(sslPassword));
        }
    }

    @Override
    public void encrypt(String encryptType) {
        // Same rule as decrypt: each password is converted only when it is non-empty.
        // encryptType must not be null.
        String authorizePassword = requestConf.getAuthorization().getPassword();
        String sslPassword = requestConf.getSslConf().getPassword();
        if (StringUtils.isNotEmpty(authorizePassword) && encryptType.equals("symmetric")) {
            requestConf.getAuthorization().setPassword(processEncrypt(authorizePassword));
        }
        if (StringUtils.isNotEmpty(sslPassword) && encryptType.equals("symmetric")) {
            requestConf.getSslConf().setPassword(processEncrypt(sslPassword));
        }
    }

    /**
     * Turns a password stored in asymmetric form into symmetric form by decrypting it with the
     * asymmetric scheme and then encrypting the plain text with the symmetric scheme. encrypt
     * calls this when its type is "symmetric".
     */
    private String processEncrypt(String password){
        String originPassword = EncryptUtil.decrypt(password, "asymmetric");
        return EncryptUtil.encrypt(originPassword, "symmetric");
    }

    /**
     * The reverse of processEncrypt: a symmetric-form password is decrypted and then encrypted in
     * asymmetric form.
     */
    private String processDecrypt(String password){
        String originPassword = EncryptUtil.decrypt(password, "symmetric");
        return EncryptUtil.encrypt(originPassword, "asymmetric");
    }

    /*
    渲染节点参数；开启分页时不渲染分页参数
     */
    @Override
    public ApiReadNode render(List<DPParam> params) {

        // A new node is filled in, so this node's configurations are left as the source for
        // rendering.
        ApiReadNode renderedNode = new ApiReadNode();
        copyInputNode(this, renderedNode);

        // The finally block clears ParamContext even when rendering throws, so the validation flag
        // set below does not stay set after this call.
        try{
            boolean isPaginationOpen = requestConf.getSeniorConf().getPagination().isOpen();
            if (isPaginationOpen) {
                // Only the local list is filtered. For example, if the parameters are [a, p] and p
                // is in PAGE_PARAMS, every render call below sees only [a], including the response
                // and pagination renders.
                params = params.stream().filter(param -> !ApiConstants.PAGE_PARAMS.contains(param.getName())).collect(Collectors.toList());
            }
            // Validation is on only when pagination is off, since paging parameters are
            // intentionally missing from the list in that case.
            ParamContext.setValidateParam(!isPaginationOpen);

            FDLHttpRequestConf newRequestConf = requestConf.render(params).decrypt();
            // The body is rebuilt from the original configuration's body, rendered with the
            // filtered parameters, and it keeps its type. It replaces the body on the rendered
            // configuration.
            newRequestConf.setBody(new RequestBody(requestConf.getBody().getBodyContent().renderParam(params), requestConf.getBody().getType()));
            // Pagination settings on the new configuration are rendered with the same filtered
            // parameters.
            newRequestConf.getSeniorConf().getPagination().render(params);

            renderedNode.setRequestConf(newRequestConf);
            renderedNode.setResponseConf(responseConf.render(params));

            return renderedNode;
        } finally {
            ParamContext.clear();
        }
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The datasource for this node's type supplies the column metadata. The reader itself is
        // later built against the "restapi" datasource.
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(fromDatasourceType);
        Map<String, Object> inputMap = buildApiInputMap(fromDatasourceType, requestConf, responseConf, id);
        // runProcess is added only on this build path. The preview map from inputReadPreviewEntity
        // does not carry it.
        inputMap.put("runProcess", true);
        List<DPMetaColumn> columnMetaData = datasource.getColumnMetaData(inputMap);
        // All four column lists are mapped from the same metadata list in the same order, so entry
        // i in each one describes the same column. The configurations are serialized unrendered,
        // from this node's fields.
        Configuration configuration = new ApiReaderBuilder(id, DatasourceService.INSTANCE.getDatasourceByDsType("restapi"))
                .newReader()
                .rRequestConf(JsonUtil.toJsonString(requestConf))
                .rResponseConf(JsonUtil.toJsonString(responseConf))
                .rColumns(columnMetaData.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))
                .rColumnTypes(columnMetaData.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList()))
                .rColumnPrecision(columnMetaData.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList()))
                .rColumnScale(columnMetaData.stream().map(DPMetaColumn::getScale).collect(Collectors.toList()))
                .build();
        builder.addNode(configuration);
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        // This is the same map the build uses, without runProcess and with a samples entry added.
        Map<String, Object> resultMap  = buildApiInputMap(fromDatasourceType, requestConf, responseConf, id);
        // A null sample list becomes a new empty list in the map, so preview consumers always get
        // a list.
        resultMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));

        return resultMap;
    }

    /**
     * The map holds four entries, dsType, requestConf, responseConf and stepId, with both
     * configurations serialized as JSON strings and the node id used as stepId.
     */
    private Map<String, Object> buildApiInputMap(String dsType, FDLHttpRequestConf requestConf, FDLApiReadHttpResponseConf responseConf, String jobId) {
        final Map<String, Object> previewMap = new HashMap<>();
        previewMap.put("dsType", dsType);
        previewMap.put("requestConf", JsonUtil.toJsonString(requestConf));
        previewMap.put("responseConf", JsonUtil.toJsonString(responseConf));
        previewMap.put("stepId", jobId);

        return previewMap;
    }

    @Override
    public void bind(String componentId, String componentName) {
        // The parent binding runs first, then the request configuration is bound with this node's
        // id field and the component id.
        super.bind(componentId, componentName);
        requestConf.bind(id, componentId);
    }


    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dbTypeCheck(getFromDatasourceType(), results);

        requestConf.check(results);
        HttpConfCheckUtils.checkApiReadRequestBody(requestConf.getBody(), results);
        // This node also checks pagination settings, which ApiReadFileTransferNode does not.
        requestConf.getSeniorConf().getPagination().check(results);

        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        // The executor is given this node and all arguments except previewIndex.
        return new ApiPreviewExecutor(this, nodeList, lines,params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only API_HEADER_KEY is handled here. Every other type goes to AbstractInputNode, which
        // supports INPUT_DATA_PREVIEW and PREVIEW_FIELDS and throws for anything else.
        switch (type) {
            case API_HEADER_KEY:
                return (PreviewCacheExecutor) new ApiHeaderKeyPreviewExecutor(this);
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    private static boolean isApiReadBodyInvalid(RequestBody body) {
        if (body.getType() != RequestBody.RequestBodyType.X_WWW_FORM_URLENCODED
                && body.getType() != RequestBody.RequestBodyType.FORM_DATA) {
            return false;
        }

        return ((RequestBodyMapContent)body.getBodyContent()).getContent().stream().anyMatch(m -> StringUtils.isEmpty(m.get("name")));
    }

    @Override
    public Map<String, Object> createFocusPoint() {
        Map<String, Object> attribute = new HashMap<>();
        // The result holds a single entry, "pagination", whose value is built by the pagination
        // settings themselves.
        attribute.put("pagination", requestConf.getSeniorConf().getPagination().createFocusPoint());

        return attribute;
    }
}
