/*
 * Base for file transfer nodes on the reading side: it reports the reader plugin type and carries
 * the source data source type, which it adds to the configuration and copies when a node is
 * duplicated.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.util.Configuration;

/**
 * @Description: 读(输入)节点
 *
 */
public abstract class FileTransferInputNode extends FileTransferNode {

    /**
     * 数据源类型
     */
    protected String fromDatasourceType;

    @Override
    public String getFileTransferType() {
        return PluginType.READER.type();
    }

    public String getFromDatasourceType() {
        return fromDatasourceType;
    }

    public void setFromDatasourceType(String fromDatasourceType) {
        this.fromDatasourceType = fromDatasourceType;
    }

    /**
     * Adds fromDatasourceType to the base stepId and type entries; subclasses reach this through
     * super.build() before adding their own keys.
     */
    @Override
    public Configuration build() {
        Configuration configuration = super.build();
        configuration.set("fromDatasourceType", getFromDatasourceType());
        return configuration;
    }

    /**
     * 复制节点属性
     */
    public void copyInputNode(FileTransferInputNode origin, FileTransferInputNode target) {
        // Base fields are copied first, then the source type that only input nodes carry.
        super.copyFileTransferNode(origin, target);
        target.setFromDatasourceType(origin.getFromDatasourceType());
    }
}
