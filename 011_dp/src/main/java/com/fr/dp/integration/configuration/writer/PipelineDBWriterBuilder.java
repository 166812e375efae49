/*
 * Builds the configuration for one realtime writer step through chained setters and returns it
 * from build. newWriter must run first, because realtimeWriter starts null and every setter writes
 * into it. Writer-wide options go directly under parameter. Per-table options go under
 * parameter.connection[index], and nextTable moves index on to the next entry.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;

public class PipelineDBWriterBuilder implements INodeBuilder {

    /**
     * Written to the type key of each new configuration and returned by getStepType.
     */
    protected static final String STEP_TYPE = PluginType.REALTIME_WRITER.type();

    protected DPDatasource datasource;
    protected Configuration realtimeWriter;
    /**
     * Picks the connection entry that the per-table setters write to. It starts at 0 and only
     * nextTable changes it.
     */
    private int index = 0;

    public PipelineDBWriterBuilder(DPDatasource datasource) {
        this.datasource = datasource;
    }

    /**
     * Passes an empty name, so the step name comes from the datasource.
     */
    public PipelineDBWriterBuilder newWriter() {
        return newWriter("");
    }

    /**
     * Replaces any earlier configuration with a fresh one. When StringUtils.isEmpty reports the
     * name empty, the datasource's realtime writer step name is used instead.
     */
    public PipelineDBWriterBuilder newWriter(String name) {
        realtimeWriter = Configuration.newDefault();
        realtimeWriter.set("type", STEP_TYPE);
        realtimeWriter.set("name", StringUtils.isEmpty(name) ? datasource.realtimeWriterStepName() : name);
        return this;
    }

    /**
     * The setters from here through wMaxWriteBatch write directly under parameter, so their values
     * apply to the writer as a whole and not to a single table entry.
     */
    public PipelineDBWriterBuilder wPipelineId(String pipelineId) {
        realtimeWriter.set("parameter.pipelineId", pipelineId);
        return this;
    }

    public PipelineDBWriterBuilder wPipelineTaskName(String pipelineTaskName) {
        realtimeWriter.set("parameter.pipelineTaskName", pipelineTaskName);
        return this;
    }

    public PipelineDBWriterBuilder wConnName(String connName) {
        realtimeWriter.set("parameter.connName", connName);
        return this;
    }

    public PipelineDBWriterBuilder wLogicalDeleteEnabled(boolean enabled) {
        realtimeWriter.set("parameter.logicalDeleteEnabled", enabled);
        return this;
    }

    public PipelineDBWriterBuilder wAddUpdateTimestampEnabled(boolean enabled) {
        realtimeWriter.set("parameter.addUpdateTimestampEnabled", enabled);
        return this;
    }

    public PipelineDBWriterBuilder wApplyDdl(boolean applyDdl) {
        realtimeWriter.set("parameter.applyDdl", applyDdl);
        return this;
    }

    public PipelineDBWriterBuilder wEnableHighSpeedLoad(boolean enableHighSpeedLoad) {
        realtimeWriter.set("parameter.enableHighSpeedLoad", enableHighSpeedLoad);
        return this;
    }

    public PipelineDBWriterBuilder wEnableNoPrimary(boolean enableNoPrimary) {
        realtimeWriter.set("parameter.enableNoPrimary", enableNoPrimary);
        return this;
    }

    public PipelineDBWriterBuilder wMaxWriteBatch(int maxWriteBatch) {
        realtimeWriter.set("parameter.maxWriteBatch", maxWriteBatch);
        return this;
    }


    /**
     * The setters from here on write under the current entry. Example: after two nextTable calls,
     * wDatabase writes parameter.connection[2].database.
     */
    public PipelineDBWriterBuilder wDatabase(String database) {
        realtimeWriter.set(String.format("parameter.connection[%d].database", index), database);
        return this;
    }

    public PipelineDBWriterBuilder wSchema(String schema) {
        realtimeWriter.set(String.format("parameter.connection[%d].schema", index), schema);
        return this;
    }

    public PipelineDBWriterBuilder wTable(String table) {
        realtimeWriter.set(String.format("parameter.connection[%d].table", index), table);
        return this;
    }

    /**
     * The list is stored under the current entry as passed in.
     */
    public PipelineDBWriterBuilder wSourceMapConfigs(List<Map<String, Object>> sourceMapConfigs) {
        realtimeWriter.set(String.format("parameter.connection[%d].sourceMapConfigs", index), sourceMapConfigs);
        return this;
    }

    public PipelineDBWriterBuilder wLogicalDeleteColumnName(String logicalDeleteColumnName) {
        realtimeWriter.set(String.format("parameter.connection[%d].logicalDeleteColumnName", index), logicalDeleteColumnName);
        return this;
    }

    public PipelineDBWriterBuilder wUpdateTimestampColumnName(String updateTimestampColumnName) {
        realtimeWriter.set(String.format("parameter.connection[%d].updateTimestampColumnName", index), updateTimestampColumnName);
        return this;
    }

    public PipelineDBWriterBuilder wSourceSchemaTableColumnName(String sourceSchemaTableColumnName) {
        realtimeWriter.set(String.format("parameter.connection[%d].sourceSchemaTableColumnName", index), sourceSchemaTableColumnName);
        return this;
    }

    public PipelineDBWriterBuilder wCaseRule(CaseRule caseRule) {
        realtimeWriter.set(String.format("parameter.connection[%d].caseRule", index), caseRule);
        return this;
    }

    public PipelineDBWriterBuilder wMappingRule(String ruleId) {
        realtimeWriter.set(String.format("parameter.connection[%d].mappingRule", index), ruleId);
        return this;
    }

    /**
     * Each column is passed as its own Configuration object.
     */
    public PipelineDBWriterBuilder wColumns(List<Configuration> columns) {
        realtimeWriter.set(String.format("parameter.connection[%d].columns", index), columns);
        return this;
    }

    public PipelineDBWriterBuilder wAutoCreateTable(boolean autoCreateTable) {
        realtimeWriter.set(String.format("parameter.connection[%d].autoCreateTable", index), autoCreateTable);
        return this;
    }

    /**
     * Nests a whole Configuration under the current entry's originalConfig key.
     */
    public PipelineDBWriterBuilder wOriginalConfig(Configuration configuration) {
        realtimeWriter.set(String.format("parameter.connection[%d].originalConfig", index), configuration);
        return this;
    }

    public PipelineDBWriterBuilder wInGroup(boolean inGroup) {
        realtimeWriter.set(String.format("parameter.connection[%d].inGroup", index), inGroup);
        return this;
    }

    /**
     * Call this after the last setter for a table. Setters that run after it fill the new entry,
     * and the earlier entries keep what was written to them.
     */
    public PipelineDBWriterBuilder nextTable() {
        index++;
        return this;
    }

    /**
     * Returns the field itself, so later setter calls on this builder still change the returned
     * object. Returns null if newWriter was never called.
     */
    public Configuration build() {
        return realtimeWriter;
    }

    public String getStepType() {
        return STEP_TYPE;
    }



}
