/*
 * Spring component that hands the type code "UNPIVOT", VT4DP.SENIOR_DATA_TRANSFORM and the
 * UnpivotNode class to its parent constructor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class UnpivotNodeType extends AbstractDataFlowNodeType {
    public UnpivotNodeType() {
      super("UNPIVOT", VT4DP.SENIOR_DATA_TRANSFORM,UnpivotNode.class);
    }
}
