/*
 * Declares the MONGO_WRITE node type, binding that key and VT4DP.DATASOURCE_NOSQL to
 * MongoWriteNode as a component bean.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MongoWriteNodeType extends AbstractDataFlowNodeType {

    public MongoWriteNodeType() {
        super("MONGO_WRITE", VT4DP.DATASOURCE_NOSQL, MongoWriteNode.class);
    }
}
