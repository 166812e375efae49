/*
 * Contract for a file transfer endpoint node: an id and name, a settable node type with its node
 * content, and conversion to FileTransferNodeDto.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.node.domain.entities.FileTransferNode;
import com.fr.dp.node.domain.entities.api.FileTransferNodeType;

/**
 * 文件迁移节点
 */
public interface ICoordinateFileTransferNode {

    String getId();

    String getName();

    void setNodeType(FileTransferNodeType nodeType);

    void setNodeContent(FileTransferNode node);

    FileTransferNodeType getNodeType();

    FileTransferNode getNodeContent();

    FileTransferNodeDto toDto();
}
