package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * Registers FilterDataNode under the "FILTER_DATA" key with the VT4DP.SENIOR_DATA_TRANSFORM
 * license item.
 */
@Component
public class FilterDataNodeType extends AbstractDataFlowNodeType {

    public FilterDataNodeType() {
        super("FILTER_DATA", VT4DP.SENIOR_DATA_TRANSFORM, FilterDataNode.class);
    }
}
