/*
 * Spring component that passes the id "INCEPTOR_WRITE", VT4DP.DATA_TRANSFORM and InceptorWriteNode
 * to its base node type.
 */
package com.fr.dp.node.domain.entities.hive;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class InceptorWriteNodeType
        extends AbstractDataFlowNodeType {

    public InceptorWriteNodeType() {
        super("INCEPTOR_WRITE", VT4DP.DATA_TRANSFORM, InceptorWriteNode.class);
    }
}
