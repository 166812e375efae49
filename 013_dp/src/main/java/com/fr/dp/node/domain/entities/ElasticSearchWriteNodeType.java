/*
 * Registers, as a component, a data flow node type that pairs the key ELASTICSEARCH_WRITE and the
 * NoSQL data source license value with ElasticSearchWriteNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * @Description: Elasticsearch写节点类型
 */
@Component
public class ElasticSearchWriteNodeType extends AbstractDataFlowNodeType {

    public ElasticSearchWriteNodeType() {
        super("ELASTICSEARCH_WRITE", VT4DP.DATASOURCE_NOSQL, ElasticSearchWriteNode.class);
    }

}
