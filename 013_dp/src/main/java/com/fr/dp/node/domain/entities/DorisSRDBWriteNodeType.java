/*
 * Spring component that registers the node type "Doris_SR_DB_WRITE" under VT4DP.DATA_TRANSFORM,
 * backed by DorisSRDBWriteNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DorisSRDBWriteNodeType extends AbstractDataFlowNodeType {
    public DorisSRDBWriteNodeType() {
        super("Doris_SR_DB_WRITE", VT4DP.DATA_TRANSFORM, DorisSRDBWriteNode.class);
    }
}
