/*
 * Registers ApiWriteFileTransferNode as a Spring component under type code API_WRITE through the
 * file-transfer base type, with the VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME constant.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractFileTransferNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * 文件传输-API传输
 */
@Component
public class ApiWriteFileTransferNodeType extends AbstractFileTransferNodeType {

    public ApiWriteFileTransferNodeType() {
        super("API_WRITE",
                VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME,
                ApiWriteFileTransferNode.class);
    }
}
