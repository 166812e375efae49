/*
 * Registers ComparisonNode as a component under the type id DATA_COMPARISON, tied to
 * VT4DP.SENIOR_DATA_TRANSFORM.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ComparisonNodeType extends AbstractDataFlowNodeType {

    public ComparisonNodeType() {
        super("DATA_COMPARISON", VT4DP.SENIOR_DATA_TRANSFORM, ComparisonNode.class);
    }
}
