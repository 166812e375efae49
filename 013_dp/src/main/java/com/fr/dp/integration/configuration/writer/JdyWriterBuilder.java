/*
 * Assembles the configuration of a writer step for a remote application addressed by base URL, API
 * key, app id and entry id. newWriter must be called first: it creates the Configuration, writes
 * the step id at the top level and under parameter, and keeps the datasource. Each w-prefixed
 * setter then stores one parameter key and returns this, covering connection details, retry and
 * batch size, key and mark columns, column lists and write flags. build returns the configuration
 * as is, without the connection check the database builder performs.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

public class JdyWriterBuilder implements INodeBuilder {

    /**
     * Null until newWriter runs, so setters called first throw NullPointerException; it is
     * protected so subclasses can add their own keys.
     */
    protected Configuration writer;

    private DPDatasource datasource;

    private static final String STEP_TYPE = PluginType.WRITER.type();

    public JdyWriterBuilder newWriter(String stepId, DPDatasource datasource) {
        return newWriter(stepId, datasource, datasource.writerStepName());
    }

    /**
     * Each call replaces the configuration, discarding every key set before.
     */
    public JdyWriterBuilder newWriter(String stepId, DPDatasource datasource, String writerName) {
        writer = Configuration.newDefault();
        writer.set("stepId", stepId);
        writer.set("parameter.stepId", stepId);
        writer.set("name", writerName);
        writer.set("type", STEP_TYPE);
        this.datasource = datasource;
        return this;
    }

    /**
     * "apiKey":""
     */
    public JdyWriterBuilder wApiKey(String url) {
        writer.set("parameter.apiKey", url);
        return this;
    }

    /**
     * "appId":"<app-id>",
     */
    public JdyWriterBuilder wAppId(String appId) {
        writer.set("parameter.appId", appId);
        return this;
    }

    /**
     * "entryId":"<entry-id>"
     */
    public JdyWriterBuilder wEntryId(String entryId) {
        writer.set("parameter.entryId", entryId);
        return this;
    }

    /**
     * dataTimeZone
     */
    public JdyWriterBuilder wTimeZone(String timeZone) {
        writer.set("parameter.timeZone", timeZone);
        return this;
    }

    /**
     * retry
     */
    public JdyWriterBuilder wRetry(int retry) {
        writer.set("parameter.retry", retry);
        return this;
    }

    /**
     * "baseUrl":"https://api.jiandaoyun.com"
     */
    public JdyWriterBuilder wBaseUrl(String baseUrl) {
        writer.set("parameter.baseUrl", baseUrl);
        return this;
    }

    /**
     * "sslConf":"{\"type\":\"trustAll\"}"
     */
    public JdyWriterBuilder wSSLConf(String sslConf) {
        writer.set("parameter.sslConf", sslConf);
        return this;
    }

    public JdyWriterBuilder wBatchSize(int batchSize) {
        writer.set("parameter.batchSize", batchSize);
        return this;
    }

    /**
     * The nested list is stored exactly as given, with no check on empty or duplicate entries.
     */
    public JdyWriterBuilder wLogicalPrimaryKey(List<List<String>> logicalPrimaryKey) {
        writer.set("parameter.logicalPrimaryKey", logicalPrimaryKey);
        return this;
    }

    public JdyWriterBuilder wMarkColumn(String markColumn) {
        writer.set("parameter.markColumn", markColumn);
        return this;
    }

    public JdyWriterBuilder wMarkValueMap(Map<String, String> markValueMap) {
        writer.set("parameter.markValueMap", markValueMap);
        return this;
    }


    /**
     * columns, targetTypes and sourceColumns are stored as separate lists; nothing here checks
     * that their lengths match.
     */
    public JdyWriterBuilder wColumns(List<String> columns) {
        writer.set("parameter.column", columns);
        return this;
    }

    public JdyWriterBuilder wTargetTypes(List<String> types) {
        writer.set("parameter.targetTypes", types);
        return this;
    }

    public JdyWriterBuilder wSourceColumns(List<String> columns) {
        writer.set("parameter.sourceColumns", columns);
        return this;
    }

    public JdyWriterBuilder wWriteType(int writeType) {
        writer.set("parameter.writeType", writeType);
        return this;
    }

    /**
     * The workflow and trigger flags are independent booleans stored as given.
     */
    public JdyWriterBuilder wStartWorkflow(boolean startWorkflow) {
        writer.set("parameter.startWorkflow", startWorkflow);
        return this;
    }

    public JdyWriterBuilder wStartTrigger(boolean startTrigger) {
        writer.set("parameter.startTrigger", startTrigger);
        return this;
    }

    @Override
    public Configuration build() {
        return writer;
    }

    public String getStepType() {
        return STEP_TYPE;
    }

}
