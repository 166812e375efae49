/*
 * Registers ApiWriteNode as a Spring component under type code API_WRITE with the
 * VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME constant.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * HTTP输出节点
 */
@Component
public class ApiWriteNodeType extends AbstractDataFlowNodeType {

    public ApiWriteNodeType() {
        super("API_WRITE",
                VT4DP.DATASOURCE_PROTOCOL_FIXEDTIME,
                ApiWriteNode.class);
    }
}
