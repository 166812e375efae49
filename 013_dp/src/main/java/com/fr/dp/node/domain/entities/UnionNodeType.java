/*
 * Registers UnionNode as a component under the type key UNION, tied to the
 * VT4DP.SENIOR_DATA_TRANSFORM license constant.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class UnionNodeType extends AbstractDataFlowNodeType {

    public UnionNodeType() {
        super("UNION", VT4DP.SENIOR_DATA_TRANSFORM, UnionNode.class);
    }
}
