/*
 * Builds the configuration of a writer step that writes rows out to a file. The constructor sets
 * the step id, writer type and the datasource's writer step name. Chained setters add the output
 * type, file connection, path, existing-file strategy, header options and splitting. build returns
 * the same Configuration without checks.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 *    按行写成文件的builder
 */
public class FileWriterBuilder implements INodeBuilder {

    private final Configuration conf;
    private final String type = PluginType.WRITER.type();

    /**
     * The step id is not copied under parameter here, unlike the database and API builders.
     */
    public FileWriterBuilder(final String stepId, final DPDatasource datasource) {
        this.conf = Configuration.newDefault();
        this.conf.set("stepId", stepId);
        this.conf.set("type", type);
        this.conf.set("name", datasource.writerStepName());
    }

    public FileWriterBuilder outDataSourceType(final String outDataSourceType) {
        this.conf.set("parameter.outDataSourceType", outDataSourceType);
        return this;
    }

    public FileWriterBuilder fileConnectionName(final String fileConnectionName) {
        this.conf.set("parameter.fileConnectionName", fileConnectionName);
        return this;
    }

    public FileWriterBuilder filePath(final String filePath) {
        this.conf.set("parameter.filePath", filePath);
        return this;
    }

    public FileWriterBuilder fileExistStrategy(final String fileExistStrategy) {
        this.conf.set("parameter.fileExistStrategy", fileExistStrategy);
        return this;
    }

    public FileWriterBuilder firstIsFieldName(final boolean isFirstWithFieldNames){
        this.conf.set("parameter.firstIsFieldName", isFirstWithFieldNames);
        return this;
    }

    public FileWriterBuilder header(final List<String> cols) {
        this.conf.set("parameter.header", cols);
        return this;
    }

    /**
     * split and rowNumberPerFile are stored independently; nothing here ties one to the other or
     * checks that the row count is positive.
     */
    public FileWriterBuilder split(boolean split){
        this.conf.set("parameter.split", split);
        return this;
    }

    public FileWriterBuilder rowNumberPerFile(int rowNum){
        this.conf.set("parameter.rowNumberPerFile", rowNum);
        return this;
    }

    @Override
    public Configuration build() {
        return this.conf;
    }

    public String getStepType() {
        return this.type;
    }
}
