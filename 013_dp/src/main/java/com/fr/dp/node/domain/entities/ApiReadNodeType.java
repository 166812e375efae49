/*
 * Registers the API read node under the code "API_READ", the same code ApiReadFileTransferNodeType
 * uses, with a general node type base.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * api读取型节点
 */
@Component
public class ApiReadNodeType extends AbstractDataFlowNodeType {

    public ApiReadNodeType(){
        super("API_READ", VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME, ApiReadNode.class);
    }
}
