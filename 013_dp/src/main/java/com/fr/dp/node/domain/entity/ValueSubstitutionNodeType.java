/*
 * Registers node type "VALUE_SUBSTITUTION", gated by the senior data transform license item and
 * backed by ValueSubstitutionNode.
 */
package com.fr.dp.node.domain.entity;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * 值替换节点
 */
@Component
public class ValueSubstitutionNodeType extends AbstractDataFlowNodeType {

    public ValueSubstitutionNodeType() {
        super("VALUE_SUBSTITUTION", VT4DP.SENIOR_DATA_TRANSFORM, ValueSubstitutionNode.class);
    }
}
