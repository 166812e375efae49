/*
 * Declares the MONGO_READ node type, binding that key and VT4DP.DATASOURCE_NOSQL to
 * MongoDBReadNode as a component bean.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class MongoDBReadNodeType extends AbstractDataFlowNodeType {

    public MongoDBReadNodeType() {
        super("MONGO_READ", VT4DP.DATASOURCE_NOSQL, MongoDBReadNode.class);
    }
}
