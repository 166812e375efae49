/*
 * Spring component that passes the id "HIVE_WRITE", VT4DP.DATA_TRANSFORM and HiveWriteNode to its
 * base node type.
 */
package com.fr.dp.node.domain.entities.hive;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class HiveWriteNodeType
        extends AbstractDataFlowNodeType {

    public HiveWriteNodeType() {
        super("HIVE_WRITE", VT4DP.DATA_TRANSFORM, HiveWriteNode.class);
    }
}
