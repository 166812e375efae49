/*
 * Registers, as a file transfer node type, the key FILE_WRITE with the file data source license
 * value and FileWriteFileTransferNode as its node class.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractFileTransferNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * @Description: 文件传输写节点,写的目标文件是一个确定的文件路径
 *
 */
@Component
public class FileWriteFileTransferNodeType extends AbstractFileTransferNodeType {
    public FileWriteFileTransferNodeType() {
        super("FILE_WRITE", VT4DP.DATASOURCE_FILE, FileWriteFileTransferNode.class);
    }
}
