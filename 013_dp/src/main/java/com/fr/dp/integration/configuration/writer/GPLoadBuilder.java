package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.ds.DPDatasource;

public class GPLoadBuilder extends PostgresSeriesWriterBuilder {

    /**
     * Overridden only to narrow the return type, so the GPLoad setters can follow newWriter in one
     * chain.
     */
    @Override
    public GPLoadBuilder newWriter(String stepId, DPDatasource datasource) {
        super.newWriter(stepId, datasource);
        return this;
    }

    @Override
    public GPLoadBuilder newWriter(String stepId, DPDatasource datasource, String writerName) {
        super.newWriter(stepId, datasource, writerName);
        return this;
    }

    /**
     * 外部表名
     *
     * @param name external table name
     * @return GPLoadBuilder
     */
    public GPLoadBuilder wExternalName(String name) {
        // Writes into the configuration created by newWriter, which must have been called first.
        writer.set("parameter.externalName", name);
        return this;
    }

    /**
     * 数据表名
     *
     * @param name table name
     * @return GPLoadBuilder
     */
    public GPLoadBuilder wStagingName(String name) {
        writer.set("parameter.stagingName", name);
        return this;
    }

    /**
     * GPLoad 配置文件名
     *
     * @param name gpload configuration file name
     * @return GPLoadBuilder
     */
    public GPLoadBuilder wFileName(String name) {
        writer.set("parameter.fileName", name);
        return this;
    }

    /**
     * 表示是否打开GPLoad
     */
    public GPLoadBuilder wOpenGpLoad(boolean openGpLoad){
        writer.set("parameter.openGpLoad",openGpLoad);
        return this;
    }

}
