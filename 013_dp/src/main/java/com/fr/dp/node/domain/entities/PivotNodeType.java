/*
 * Registers, as a Spring component, the PIVOT node type under VT4DP.SENIOR_DATA_TRANSFORM, mapped
 * to PivotNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PivotNodeType extends AbstractDataFlowNodeType {
    public PivotNodeType() {
        super("PIVOT", VT4DP.SENIOR_DATA_TRANSFORM, PivotNode.class);
    }
}
