/*
 * An output node for file-transfer jobs that sends data to an HTTP API using a request
 * configuration and a response configuration. render makes a separate copy for one run: it copies
 * the base output fields, fills the request configuration with the given parameters and then
 * decrypts it. build adds both configurations as JSON strings to the parent's configuration. bind
 * and check both use the request configuration, so it must be set before they are called.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.http.conf.FDLApiWriteHttpResponseConf;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件传输-API传输
 */
public class ApiWriteFileTransferNode extends FileTransferOutputNode {

    private FDLHttpRequestConf requestConf;
    private FDLApiWriteHttpResponseConf responseConf;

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

    @Override
    public FileTransferOutputNode render(List<DPParam> params) {

        ApiWriteFileTransferNode renderedNode = new ApiWriteFileTransferNode();
        copyOutputNode(this, renderedNode);
        // Parameters are filled in before decryption. A null request configuration throws
        // NullPointerException here.
        renderedNode.setRequestConf(getRequestConf().render(params).decrypt());
        // The response configuration is not rendered, so the copy shares the same instance with
        // this node.
        renderedNode.setResponseConf(getResponseConf());
        return renderedNode;
    }

    @Override
    public Configuration build() {
        Configuration configuration = super.build();
        configuration.set("requestConf", JsonUtil.toJsonString(getRequestConf()));
        configuration.set("responseConf", JsonUtil.toJsonString(getResponseConf()));
        return configuration;
    }

    @Override
    public void bind(String componentId, String componentName) {
        super.bind(componentId, componentName);
        // Runs after the parent bind so that the node id used here has already been set there.
        requestConf.bind(id, componentId);
    }

    @Override
    public void check(BuildLog buildLog) {
        List<ValidityResult> results=new ArrayList<ValidityResult>();
        DevCheckUtils.idCheck(getId(),results);
        DevCheckUtils.dbTypeCheck(getToDatasourceType(),results);
        getRequestConf().check(results);
        // Every result is written to the build log under this node's name.
        NodeCheckUtils.buildErrorLogOfSubNode(results,getName(),buildLog);
    }
}
