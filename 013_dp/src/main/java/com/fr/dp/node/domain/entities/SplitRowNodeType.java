package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * Registers the SPLIT_ROW type key for SplitRowNode under VT4DP.SENIOR_DATA_TRANSFORM.
 */
@Component
public class SplitRowNodeType extends AbstractDataFlowNodeType {

    public SplitRowNodeType() {
        super("SPLIT_ROW", VT4DP.SENIOR_DATA_TRANSFORM, SplitRowNode.class);
    }
}
