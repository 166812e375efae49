/*
 * Registers the GREENPLUM_WRITE_TX node type as a Spring component, binding it to
 * GreenPlumWriteNodeWithTransaction under VT4DP.SENIOR_DATA_TRANSFORM.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class GreenPlumWriteNodeWithTransactionType extends AbstractDataFlowNodeType {

    public GreenPlumWriteNodeWithTransactionType() {
        super("GREENPLUM_WRITE_TX", VT4DP.SENIOR_DATA_TRANSFORM, GreenPlumWriteNodeWithTransaction.class);
    }
}
