/*
 * Registers the HTTP file transfer node under the code "API_READ" with a file transfer node type
 * base.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractFileTransferNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * Http的组件类型
 */
@Component
public class ApiReadFileTransferNodeType extends AbstractFileTransferNodeType {
    public ApiReadFileTransferNodeType(){
        super("API_READ", VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME, ApiReadFileTransferNode.class);
    }
}
