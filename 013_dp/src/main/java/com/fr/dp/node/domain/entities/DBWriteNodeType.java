/*
 * Spring component that registers DBWriteNode under the "DB_WRITE" key with the DATA_TRANSFORM
 * license item.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DBWriteNodeType extends AbstractDataFlowNodeType {
    public DBWriteNodeType() {
        super("DB_WRITE", VT4DP.DATA_TRANSFORM, DBWriteNode.class);
    }
}
