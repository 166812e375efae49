/*
 * Registers GroupSummaryNode under the type key "GROUP_SUMMARY", together with the
 * VT4DP.SENIOR_DATA_TRANSFORM license value.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class GroupSummaryNodeType extends AbstractDataFlowNodeType {

    public GroupSummaryNodeType() {
        super("GROUP_SUMMARY", VT4DP.SENIOR_DATA_TRANSFORM, GroupSummaryNode.class);
    }
}
