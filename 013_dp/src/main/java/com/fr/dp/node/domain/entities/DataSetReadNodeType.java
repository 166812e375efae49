/*
 * Registers, as a Spring component, node type "TABLE_READ", binding the dataset read node to the
 * BASIC_DATASOURCE license item.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * 数据流节点之页面数据集读取节点类型
 */
@Component
public class DataSetReadNodeType extends AbstractDataFlowNodeType {

    public DataSetReadNodeType() {
        super("TABLE_READ", VT4DP.BASIC_DATASOURCE, DataSetReadNode.class);
    }
}
