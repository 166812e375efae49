/*
 * Registers the GREENPLUM_WRITE node type as a Spring component, binding it to GreenPlumWriteNode
 * under VT4DP.DATA_TRANSFORM.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class GreenPlumWriteNodeType extends AbstractDataFlowNodeType {
    public GreenPlumWriteNodeType() {
        super("GREENPLUM_WRITE", VT4DP.DATA_TRANSFORM, GreenPlumWriteNode.class);
    }
}
