/*
 * Registers, as a file transfer node type, the key FILE_READ with the file data source license
 * value and FileReadFileTransferNode; FileReadNodeType uses the same key.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractFileTransferNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * @Description: 文件传输读节点
 */
@Component
public class FileReadFileTransferNodeType extends AbstractFileTransferNodeType {

    public FileReadFileTransferNodeType() {
        super("FILE_READ", VT4DP.DATASOURCE_FILE, FileReadFileTransferNode.class);
    }
}
