/*
 * Base builder for realtime reader nodes. newReader creates the reader Configuration with type,
 * step name, pipeline id and task name. Subclass setters then fill per-table fields at paths
 * chosen by three cursor indices, which nextTableCollection and nextTable move; no method in this
 * class advances connectionIndex. newReader must precede every setter, since realtimeReader is
 * null until then, and it does not reset the indices.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;

public abstract class PipelineDBReaderBuilder implements INodeBuilder {
    protected static final String STEP_TYPE = PluginType.REALTIME_READER.type();
    protected DPDatasource datasource;

    protected Configuration realtimeReader;

    /**
     * Cursor trace: newReader, rTableCollection, rTable("t1"), nextTable(), rTable("t2"),
     * nextTableCollection(), rTable("t3"). This fills table[0] and table[1] of collection 0, then
     * table[0] of collection 1.
     */
    protected int connectionIndex = 0;
    protected int tableCollectionIndex = 0;
    protected int tableIndex = 0;

    public PipelineDBReaderBuilder(DPDatasource datasource) {
        this.datasource = datasource;
    }

    public PipelineDBReaderBuilder newReader(String pipelineId, String pipelineTaskName) {
        realtimeReader = Configuration.newDefault();
        realtimeReader.set("type", STEP_TYPE);
        // The node name comes from the datasource, so each datasource type decides its reader step
        // name.
        realtimeReader.set("name", datasource.realtimeReaderStepName());
        realtimeReader.set("parameter.pipelineId", pipelineId);
        realtimeReader.set("parameter.pipelineTaskName", pipelineTaskName);

        return this;
    }

    public PipelineDBReaderBuilder rConnName(String connName) {
        realtimeReader.set("parameter.connName", connName);
        return this;
    }

    public abstract PipelineDBReaderBuilder rTableCollection(String schema);

    public PipelineDBReaderBuilder nextTableCollection() {
        // Resets tableIndex so the first table of the new collection lands at table[0].
        tableCollectionIndex ++;
        tableIndex = 0;
        return this;
    }

    public abstract PipelineDBReaderBuilder rTable(String table);

    public abstract PipelineDBReaderBuilder rFullSync(boolean fullSync);

    public PipelineDBReaderBuilder nextTable() {
        tableIndex ++;
        return this;
    }

    public abstract PipelineDBReaderBuilder rColumns(List<String> columns);

    public abstract PipelineDBReaderBuilder rSourceTableId(String sourceTableId);

    public abstract PipelineDBReaderBuilder rColumnTypes(List<Integer> columnTypes);

    /**
     * 生成节点
     */
    public Configuration build() {
        // Returns the live object; later setter calls still change it.
        return realtimeReader;
    }

    /**
     * 插件类型
     */
    public String getStepType() {
        return STEP_TYPE;
    }
}
