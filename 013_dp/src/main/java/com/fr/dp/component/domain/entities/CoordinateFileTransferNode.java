/*
 * Wraps a file-transfer node's content together with its node type and converts between that pair
 * and a FileTransferNodeDto. Id and name come from the content, so nodeContent must be set before
 * they are read.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.node.domain.entities.FileTransferNode;
import com.fr.dp.node.domain.entities.api.FileTransferNodeType;
import com.fr.dp.node.domain.entities.api.FileTransferNodeTypes;
import com.fr.dp.util.JsonUtil;

public class CoordinateFileTransferNode implements ICoordinateFileTransferNode {
    private FileTransferNode nodeContent;
    private FileTransferNodeType nodeType;

    @Override
    public FileTransferNode getNodeContent() {
        return nodeContent;
    }

    @Override
    public FileTransferNodeDto toDto() {
        FileTransferNodeDto dto = new FileTransferNodeDto();
        // The dto keeps only the type id, and the content object is handed over as is.
        dto.setNodeType(getNodeType().id());
        dto.setNodeContent(getNodeContent());
        return dto;
    }

    @Override
    public FileTransferNodeType getNodeType() {
        return nodeType;
    }

    @Override
    public String getId() {
        return this.nodeContent.getId();
    }

    @Override
    public String getName() {
        return this.nodeContent.getName();
    }

    @Override
    public void setNodeType(FileTransferNodeType nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public void setNodeContent(FileTransferNode nodeContent) {
        this.nodeContent = nodeContent;
    }

    public static CoordinateFileTransferNode of(FileTransferNodeDto dto) {
        CoordinateFileTransferNode coordinateFileTransferNode = new CoordinateFileTransferNode();
        FileTransferNodeType fileTransferNodeType
                = FileTransferNodeTypes.getInstance().getType(dto.getNodeType());
        coordinateFileTransferNode.setNodeType(fileTransferNodeType);
        // The content goes through a JSON write and read, so whatever shape the dto holds ends up
        // as an instance of the type's class.
        coordinateFileTransferNode.setNodeContent(
                (FileTransferNode) JsonUtil.parseToObject(
                        JsonUtil.toJsonString(dto.getNodeContent()),
                        fileTransferNodeType.clazz()
                )
        );
        return coordinateFileTransferNode;
    }
}
