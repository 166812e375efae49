/*
 * Spring component that maps the type key "REDSHIFTCOPY_WRITE" and VT4DP.DATA_TRANSFORM to
 * RedshiftCopyWriteNode via the AbstractDataFlowNodeType constructor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class RedshiftCopyWriteNodeType extends AbstractDataFlowNodeType {
    public RedshiftCopyWriteNodeType() {
        super("REDSHIFTCOPY_WRITE", VT4DP.DATA_TRANSFORM, RedshiftCopyWriteNode.class);
    }
}
