/*
 * Registers the POSTGRESQL_WRITE node type as a Spring component, binding it to
 * PostgreSQLWriteNode under VT4DP.DATA_TRANSFORM.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PostgreSQLWriteNodeType extends AbstractDataFlowNodeType {
    public PostgreSQLWriteNodeType() {
        super("POSTGRESQL_WRITE", VT4DP.DATA_TRANSFORM, PostgreSQLWriteNode.class);
    }
}
