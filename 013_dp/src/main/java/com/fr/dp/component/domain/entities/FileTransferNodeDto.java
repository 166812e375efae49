package com.fr.dp.component.domain.entities;

/**
 * Stored form of a file transfer reader or writer node: the node type id and the node content.
 * When read from JSON the content is untyped (maps); CoordinateFileTransferNode.of turns it into
 * the node class of the type.
 */
public class FileTransferNodeDto {

    private String nodeType;

    private Object nodeContent;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public Object getNodeContent() {
        return nodeContent;
    }

    public void setNodeContent(Object nodeContent) {
        this.nodeContent = nodeContent;
    }
}
