/*
 * Spring component that registers the GAUSSDB_WRITE node type under DATA_TRANSFORM, backed by
 * GaussDBWriteNode.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * 高斯数据库写入节点
 *
 */
@Component
public class GaussDBWriteNodeType extends AbstractDataFlowNodeType {
    public GaussDBWriteNodeType() {
        super("GAUSSDB_WRITE", VT4DP.DATA_TRANSFORM, GaussDBWriteNode.class);
    }
}
