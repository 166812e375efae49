/*
 * File transfer input node that reads over HTTP using a request and a response configuration.
 * build adds both configurations as JSON strings to the parent's configuration. render yields a
 * new node whose request configuration is rendered, decrypted and given a rendered body, alongside
 * a rendered response configuration. check validates the id, the datasource type, the request and
 * its body, and bind passes this node's id and the component id on to the request configuration.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.http.conf.FDLApiReadHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.HttpConfCheckUtils;
import com.fr.dp.http.conf.RequestBody;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Http读取文件节点
 */
public class ApiReadFileTransferNode extends FileTransferInputNode {

    private FDLHttpRequestConf requestConf;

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
    public Configuration build() {
        // The parent configuration is built first, and the two keys are added to it. If the parent
        // already set either key, it is overwritten here.
        Configuration configuration = super.build();
        configuration.set("requestConf", JsonUtil.toJsonString(requestConf));
        configuration.set("responseConf", JsonUtil.toJsonString(responseConf));

        return configuration;
    }

    @Override
    public ApiReadFileTransferNode render(List<DPParam> params) {
        ApiReadFileTransferNode renderedNode = new ApiReadFileTransferNode();
        copyInputNode(this, renderedNode);

        // The request configuration is rendered with the parameters, and the result is decrypted.
        // Both configurations must be non-null, or rendering fails.
        FDLHttpRequestConf newRequestConf = requestConf.render(params).decrypt();
        // The body is rebuilt from the original configuration's body content, rendered with the
        // same parameters, and it keeps the original body type. This replaces the body on the
        // rendered configuration. Unlike ApiReadNode, no parameters are filtered out for
        // pagination.
        newRequestConf.setBody(new RequestBody(requestConf.getBody().getBodyContent().renderParam(params), requestConf.getBody().getType()));
        renderedNode.setRequestConf(newRequestConf);
        renderedNode.setResponseConf(getResponseConf().render(params));

        return renderedNode;
    }

    @Override
    public void check(BuildLog buildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dbTypeCheck(getFromDatasourceType(), results);

        requestConf.check(results);
        HttpConfCheckUtils.checkApiReadRequestBody(requestConf.getBody(), results);

        // Failures from all four checks go to the build log together under this node's name.
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), buildLog);
    }

    @Override
    public void bind(String componentId, String componentName) {
        // The parent binding runs first, and the request configuration is then bound with this
        // node's id field and the component id.
        super.bind(componentId, componentName);
        requestConf.bind(id, componentId);
    }
}
