/*
 * Registers, as a Spring component, the TABLE_WRITE node type under VT4DP.BASIC_DATASOURCE, mapped
 * to PublicDatasetWriteNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PublicDatasetWriteNodeType extends AbstractDataFlowNodeType {
    public PublicDatasetWriteNodeType() {
        super("TABLE_WRITE", VT4DP.BASIC_DATASOURCE, PublicDatasetWriteNode.class);
    }
}
