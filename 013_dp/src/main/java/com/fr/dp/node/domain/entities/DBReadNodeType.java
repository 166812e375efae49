/*
 * Registers DBReadNode as a component under the type id DB_READ, tied to VT4DP.DATA_TRANSFORM.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DBReadNodeType extends AbstractDataFlowNodeType {
    public DBReadNodeType() {
        super("DB_READ", VT4DP.DATA_TRANSFORM, DBReadNode.class);
    }
}
