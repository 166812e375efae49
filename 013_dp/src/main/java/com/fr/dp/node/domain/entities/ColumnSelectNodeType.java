/*
 * Registers ColumnSelectNode as a Spring component under type code COLUMN_SELECT with the
 * VT4DP.SENIOR_DATA_TRANSFORM constant.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ColumnSelectNodeType extends AbstractDataFlowNodeType {
    public ColumnSelectNodeType() {
        super("COLUMN_SELECT", VT4DP.SENIOR_DATA_TRANSFORM,
                ColumnSelectNode.class);
    }
}
