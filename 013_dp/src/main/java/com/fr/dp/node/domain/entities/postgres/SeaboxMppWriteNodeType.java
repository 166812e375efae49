/*
 * Registers the SEABOX_MPP_WRITE node type as a Spring component, binding it to SeaboxMppWriteNode
 * under VT4DP.DATASOURCE_BIGDATA.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class SeaboxMppWriteNodeType extends AbstractDataFlowNodeType {
    public SeaboxMppWriteNodeType() {
        super("SEABOX_MPP_WRITE", VT4DP.DATASOURCE_BIGDATA, SeaboxMppWriteNode.class);
    }
}
