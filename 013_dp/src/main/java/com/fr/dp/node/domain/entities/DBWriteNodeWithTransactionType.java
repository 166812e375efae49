/*
 * Registers, as a Spring component, node type "DB_WRITE_TX", binding the transactional write node
 * class to the SENIOR_DATA_TRANSFORM license item.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * 数据流节点之关系库写入节点类型-支持事务版本
 */
@Component
public class DBWriteNodeWithTransactionType extends AbstractDataFlowNodeType {

    public DBWriteNodeWithTransactionType() {
        super("DB_WRITE_TX", VT4DP.SENIOR_DATA_TRANSFORM, DBWriteNodeWithTransaction.class);
    }
}
