/*
 * Builds the configuration of a writer step for an API target through chained calls. newApiWriter
 * starts a fresh Configuration holding the step id, name and writer type. The r-prefixed calls add
 * executor, request and response settings under parameter, and build hands back that same object.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

public class ApiWriterBuilder implements INodeBuilder{

    private Configuration apiWriter;

    private static final String STEP_TYPE = PluginType.WRITER.type();

    /**
     * Must run before any other setter, because until then apiWriter is null and setters throw
     * NullPointerException. Each call discards the previous configuration. The step id is written
     * both at the top level and under parameter.
     */
    public ApiWriterBuilder newApiWriter(String stepId, DPDatasource datasource) {
        apiWriter = Configuration.newDefault();
        apiWriter.set("stepId", stepId);
        apiWriter.set("name", datasource.writerStepName());
        apiWriter.set("type", STEP_TYPE);
        apiWriter.set("parameter.stepId", stepId);
        return this;
    }

    public ApiWriterBuilder rExecutorId(String executorId) {
        apiWriter.set("parameter.executorId", executorId);
        return this;
    }

    public ApiWriterBuilder rRequestConf(String requestConf) {
        apiWriter.set("parameter.requestConf", requestConf);
        return this;
    }

    public ApiWriterBuilder rResponseConf(String responseConf) {
        apiWriter.set("parameter.responseConf", responseConf);
        return this;
    }

    @Override
    public Configuration build() {
        return apiWriter;
    }

    public String getStepType() {
        return STEP_TYPE;
    }
}
