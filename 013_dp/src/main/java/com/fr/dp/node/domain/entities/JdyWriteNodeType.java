/*
 * Registers the JDY_WRITE node type as a Spring component, linking it to
 * VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME and to JdyWriteNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JdyWriteNodeType extends AbstractDataFlowNodeType {

    public JdyWriteNodeType() {
        super("JDY_WRITE",
                VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME,
                JdyWriteNode.class);
    }
}
