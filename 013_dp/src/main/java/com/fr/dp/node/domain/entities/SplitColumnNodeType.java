package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * Registers the SPLIT_COLUMN type key for SplitColumnNode under VT4DP.SENIOR_DATA_TRANSFORM.
 */
@Component
public class SplitColumnNodeType extends AbstractDataFlowNodeType {

    public SplitColumnNodeType() {
        super("SPLIT_COLUMN", VT4DP.SENIOR_DATA_TRANSFORM, SplitColumnNode.class);
    }
}
