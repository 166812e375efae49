/*
 * Common base for file transfer read and write nodes: each subclass names its plugin type, renders
 * itself with parameters, checks itself into a build log and extends the configuration started
 * here.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * @Description: 文件传输节点(输入和输出节点)
 *
 */
public abstract class FileTransferNode extends AbstractNode {

    /**
     * 是将文件传输的读节点还是写节点
     */
    public abstract String getFileTransferType();

    @Override
    public abstract FileTransferNode render(List<DPParam> params);

    public abstract void check(BuildLog buildLog);

    /**
     * 复制文件传输节点基本属性
     */
    public void copyFileTransferNode(FileTransferNode from, FileTransferNode to) {
        copyNode(from, to);
    }

    /**
     * 将文件传输节点的基本属性put到conf
     */
    public Configuration build() {
        // Every file transfer configuration starts with stepId and type; type comes from the
        // subclass, so it tells a reader from a writer.
        Configuration configuration = Configuration.newDefault();
        configuration.set("stepId", getId());
        configuration.set("type", getFileTransferType());
        return configuration;
    }
}
