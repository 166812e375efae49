/*
 * Registers the POLARDB_WRITE node type as a Spring component, binding it to PolardbWriteNode
 * under VT4DP.DATA_TRANSFORM.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PolardbWriterNodeType extends AbstractDataFlowNodeType {
    public PolardbWriterNodeType() {
        super("POLARDB_WRITE", VT4DP.DATA_TRANSFORM, PolardbWriteNode.class);
    }
}
