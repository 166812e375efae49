/*
 * Spring component that registers the MAXCOMPUTE_WRITE node type under DATA_TRANSFORM, backed by
 * MaxComputeWriteNode.
 */
package com.fr.dp.node.domain.entities.maxcompute;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MaxComputeWriteNodeType extends AbstractDataFlowNodeType {
    public MaxComputeWriteNodeType() {
        super("MAXCOMPUTE_WRITE", VT4DP.DATA_TRANSFORM, MaxComputeWriteNode.class);
    }
}
