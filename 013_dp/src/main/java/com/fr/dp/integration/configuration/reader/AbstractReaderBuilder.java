/*
 * Assembles the reader-step part of a data integration job as a Configuration, and every
 * source-specific builder extends it. newReader creates a fresh Configuration holding the step id,
 * the READER plugin type and the datasource's reader step name. The r-prefixed setters then write
 * dotted keys under parameter, and subclasses add their own keys and implement build from
 * INodeBuilder. The Configuration lives in the reader field, so newReader must be called before
 * any setter or build.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;

public abstract class AbstractReaderBuilder implements INodeBuilder {

    protected String stepId;

    protected static final String STEP_TYPE = PluginType.READER.type();

    protected DPDatasource datasource;

    protected Configuration reader;

    public AbstractReaderBuilder(String stepId, DPDatasource datasource) {
        this.stepId = stepId;
        this.datasource = datasource;
    }

    /**
     * Replaces any previous reader, so calling it again discards every key set earlier.
     */
    public AbstractReaderBuilder newReader() {
        reader = Configuration.newDefault();
        reader.set("stepId", stepId);
        reader.set("type", STEP_TYPE);
        reader.set("name", datasource.readerStepName());
        return this;
    }

    public AbstractReaderBuilder rColumns(List<String> columns) {
        reader.set("parameter.columns", columns);
        return this;
    }

    public AbstractReaderBuilder rColumnTypes(List<Integer> columnTypes) {
        reader.set("parameter.columnTypes", columnTypes);
        return this;
    }

    public AbstractReaderBuilder rColumnPrecision(List<Integer> precisions) {
        reader.set("parameter.columnPrecisions", precisions);
        return this;
    }

    public AbstractReaderBuilder rColumnScale(List<Integer> scales) {
        reader.set("parameter.columnScales", scales);
        return this;
    }

    public String getStepType() {
        return STEP_TYPE;
    }
}
