/*
 * Registers the calculated column node under the code "ADD_CALCULATE_COLUMN" with the
 * VT4DP.SENIOR_DATA_TRANSFORM value.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * 添加计算列型节点
 */
@Component
public class AddCalculateColumnNodeType extends AbstractDataFlowNodeType {

    public AddCalculateColumnNodeType(){
        super("ADD_CALCULATE_COLUMN", VT4DP.SENIOR_DATA_TRANSFORM, AddCalculateColumnNode.class);
    }
}
