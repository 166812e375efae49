/*
 * Describes a file transfer node type by id, license item and FileTransferNode class. Support
 * queries and checks are forwarded to the license item, and all fields are fixed at construction.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.entities.FileTransferNode;
import com.fr.dp.node.domain.entities.api.FileTransferNodeType;

/**
 * 节点类型
 */
public class AbstractFileTransferNodeType implements FileTransferNodeType {

    private final String id;
    private final VT4DP vt4DP;
    private final Class<? extends FileTransferNode> clazz;

    public AbstractFileTransferNodeType(String id, VT4DP vt4DP, Class<? extends FileTransferNode> clazz) {
        this.id = id;
        this.vt4DP = vt4DP;
        this.clazz = clazz;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Class<? extends FileTransferNode> clazz() {
        return clazz;
    }

    @Override
    public boolean isSupport() {
        // The answer comes only from the license item.
        return vt4DP.isSupport();
    }

    @Override
    public void checkSupport() {
        vt4DP.checkSupport();
    }
}
