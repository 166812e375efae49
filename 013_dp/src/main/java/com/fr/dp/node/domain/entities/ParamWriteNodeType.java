/*
 * Registers, as a Spring component, the node type keyed PARAM_OUTPUT under VT4DP.DATA_TRANSFORM,
 * mapped to ParamWriteNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ParamWriteNodeType extends AbstractDataFlowNodeType {

    public ParamWriteNodeType() {
        super("PARAM_OUTPUT", VT4DP.DATA_TRANSFORM, ParamWriteNode.class);
    }
}
