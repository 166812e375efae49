/*
 * Base for file transfer nodes on the writing side: it reports the writer plugin type and holds
 * the target data source type, which it copies on duplication and adds to the built configuration.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.util.Configuration;

/**
 * @Description: 文件传输输出(写)节点
 *
 */
public abstract class FileTransferOutputNode extends FileTransferNode {

    /**
     * 数据源类型
     */
    private String toDatasourceType;

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    @Override
    public String getFileTransferType() {
        return PluginType.WRITER.type();
    }

    /**
     * Called by subclasses, as in their render; copies the base node fields first, then the target
     * type.
     */
    protected void copyOutputNode(FileTransferOutputNode origin, FileTransferOutputNode target) {
        copyFileTransferNode(origin, target);
        target.setToDatasourceType(origin.getToDatasourceType());
    }

    @Override
    public Configuration build() {
        // Adds toDatasourceType after the stepId and type written by FileTransferNode.
        Configuration configuration = super.build();
        configuration.set("toDatasourceType", getToDatasourceType());
        return configuration;
    }
}
