/*
 * Registers the JDY_READ node type as a Spring component, linking it to
 * VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME and to JdyReadNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JdyReadNodeType extends AbstractDataFlowNodeType{

    public JdyReadNodeType() {
        super("JDY_READ",
                VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME,
                JdyReadNode.class);
    }
}
