/*
 * Registers the join node under type key JOIN as a Spring component, with the
 * SENIOR_DATA_TRANSFORM license tier.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class JoinDataNodeType extends AbstractDataFlowNodeType {
    public JoinDataNodeType() {
        super("JOIN", VT4DP.SENIOR_DATA_TRANSFORM, JoinDataNode.class);
    }
}
